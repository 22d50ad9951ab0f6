/*
 * Imports a .aup project's label track into the book. It first imports the matching MP3 from the
 * same folder. Each label then becomes a chapter, sentence, paragraph, page, note or producer-note
 * mark. A label ends where the next one begins, and the last one ends at the MP3's duration. Marks
 * are applied by creating action objects, while the code editor's caret and a one-character
 * placeholder selection say where they go. The static fields carry the chapter counter and the
 * audio path from importarAup into idenficarMarcacao.
 */
package br.org.brilemex.editordirce.controle;

import br.org.brilemex.audio.MP3;
import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.CriarCapituloAcao;
import br.org.brilemex.editordirce.acao.MarcarFraseAcao;
import br.org.brilemex.editordirce.acao.MarcarNotaAcao;
import br.org.brilemex.editordirce.acao.MarcarPaginaAcao;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.montadores.MontadorDoArquivoSMIL;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.MainFrameEditor;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ControladorDeImportacao {

	private static Logger logger = Logger.getLogger(ControladorDeImportacao.class);
	private static ControladorDeImportacao instance;
	private ControladorDeImportacao(){
		instance = this;
	}
	
	public static ControladorDeImportacao getInstance(){
		if(instance == null){
			new ControladorDeImportacao();
		}
		return instance;
	}
	
	/**
	 * Number for the next chapter. It starts at the count of structure tree nodes and grows with
	 * each chapter label.
	 */
	private static int cap;
	private static File aupAtual;
	private static String nomeAudio;
	private static String caminhoAudio;
	
	public synchronized void importarAup(File file)
	{
		try 
		{
			logger.debug("iniciando importacao...");
			
			MainFrameEditor mainframe = EditorDirce.getMainFrameEditor();
			ControladorDeRecursosEditor controladorDeRecursos = ControladorDeRecursosEditor.getInstance();
					
			EditorDirce.aplicarCursorWait();

			aupAtual = file;
			
			Document doc = Xml.parse(file);						
			Element ele = doc.getDocumentElement();
			Node node = XPathAPI.selectSingleNode(ele, "tags");						
			NodeList nodeList = XPathAPI.selectNodeList(node, "tag");						
			
			// Example: /livros/obra.v2.aup gives nomeAudio "obra" and caminhoAudio
			// /livros/obra.mp3. The name is then normalized by tratarNomeDeArquivo, while the path
			// keeps the raw name.
			nomeAudio = file.getName().split(Pattern.quote("."))[0];
			caminhoAudio = aupAtual.getParent() + "/" + nomeAudio + ".mp3";
			File arquivoDeAudio = new File(caminhoAudio);
			nomeAudio = controladorDeRecursos.tratarNomeDeArquivo(nomeAudio); 
			
			// Even if the audio import is refused, the labels are still processed.
			if(controladorDeRecursos.importarAudio(arquivoDeAudio)) mainframe.getNavegacaoAudioPainelEditor().inserirAudioNoModel(controladorDeRecursos.tratarNomeDeArquivo(arquivoDeAudio.getName())); 
			else KOptionPane.showMessageDialog(mainframe, "Não foi possível importar o áudio, já existe um arquivo de mesmo nome no projeto.");
			
			ele = doc.getDocumentElement();
			node = XPathAPI.selectSingleNode(ele, "labeltrack");
			nodeList = XPathAPI.selectNodeList(node, "label");
			int qtLabels = nodeList.getLength();
			
			cap = 0;
			// Counts every node in preorder, root included. For example, a root with two chapters
			// makes cap 3, so the first imported chapter is titled "Capítulo 3".
			Enumeration<XmlTreeNode> enume = (Enumeration) mainframe.getNavegacaoEstruturaPainelEditor().getArvore().preorderEnumeration();
			while( enume.hasMoreElements() ){
				enume.nextElement();
				cap++;
			}
			
			for (int i = 0; i < qtLabels; i++)
			{
				// A label that throws is printed and skipped, and the remaining labels are still
				// imported.
				try{
					ele = (Element)nodeList.item(i);
					
					// The next label is passed so its time can serve as this mark's end.
					if(i+1 < qtLabels) {
						
						idenficarMarcacao( ele, (Element)nodeList.item(i+1), nomeAudio );
					}
					else idenficarMarcacao( ele, null, nomeAudio );
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			ControladorDeRecursosEditor.getInstance().setAudacity(true);
			
			logger.debug("Importacao finalizada...");
		} 
		catch (FileNotFoundException fnf) {
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),"Não foi possível realizar a importação, o arquivo .mp3 não está na mesma pasta que o .aup");
			fnf.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			EditorDirce.aplicarCursorDefault();
		}
	}
	

	private void idenficarMarcacao(Element ele, Element prox, String nomeAudio){
		String title = ele.getAttribute("title");		
		String ini = ele.getAttribute("t");
		
		String fim = "";
		// Label times are in seconds: t="12.5" becomes 12500 ms before conversion. A missing or
		// non-numeric t throws here, and importarAup's loop skips the label.
		ini = MontadorDoArquivoSMIL.longParaTempoDaisy((long) (Double.parseDouble(ini) * 1000));
		
		if(prox != null){
			fim = prox.getAttribute("t");
			fim = MontadorDoArquivoSMIL.longParaTempoDaisy((long) (Double.parseDouble(fim) * 1000));
		}
		else{
			// The last label ends at the audio's length. When getDuracaoSemRound reports 0, the
			// getDuracao value is passed unscaled and a warning is logged.
			MP3 mp3 = new MP3(caminhoAudio);
			double duracao =  mp3.getDuracaoSemRound();
			if(duracao != 0)
			{
				fim = MontadorDoArquivoSMIL.longParaTempoDaisy((long) (duracao * 1000));
			}
			else
			{
				logger.warn("Utilizando valor aproximado do fim do audio");
				duracao =  mp3.getDuracao();
				fim = MontadorDoArquivoSMIL.longParaTempoDaisy((long) duracao);
			}
				
			mp3.fechar();
		}
		EditorDeCodigo editorDeCodigo = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
		// Read on every call, so marks after a capitulo label go to whichever chapter is loaded at
		// that point.
		NavPoint navPointCarregado = EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado();
				
		// getAttribute returns an empty string rather than null for a missing attribute, so an
		// untitled label matches no branch.
		if (title != null && ini != null && fim != null)
		{			
			// Only "frase" needs an exact match. The other kinds match by prefix, so "capitulo 2"
			// counts as a chapter.
			if(title.equals("frase"))
			{
				editorDeCodigo.insert("\n", editorDeCodigo.getCaretPosition());
				criarSelecaoVirtualNoEditor(editorDeCodigo);
				
				new MarcarFraseAcao( navPointCarregado, ini, fim, nomeAudio);
				
				logger.debug("Frase: ini="+ini+" fim="+fim);
			}
			else if(title.startsWith("paragrafo"))
			{
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				editorDeCodigo.insert("\n", editorDeCodigo.getCaretPosition());
				criarSelecaoVirtualNoEditor(editorDeCodigo);
				
				new MarcarFraseAcao( navPointCarregado, ini, fim, nomeAudio);
				editorDeCodigo.setCaretPosition(editorDeCodigo.getCaretPosition()-4);
				
				logger.debug("Paragrafo");
				
			}
			else if(title.startsWith("pagina"))
			{
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				new MarcarPaginaAcao( ini, fim, nomeAudio);
				
				logger.debug("Pagina: ini="+ini+" fim="+fim);
			}
			else if(title.startsWith("capitulo"))
			{
				// Example: cap 3 gives "Capítulo 3", and cap then becomes 4 for the next chapter
				// label.
				new CriarCapituloAcao("Capítulo "+cap, ini, fim, nomeAudio);
				// The new chapter opens with the caret at 0; its marks follow the heading.
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				cap++;
				logger.debug("Capitulo: "+(cap-1)+" ini="+ini+" fim="+fim);
			}
			else if(title.startsWith("nota"))
			{
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				criarSelecaoVirtualNoEditor(editorDeCodigo);				
				// Note and image labels differ only in the kind passed: "note" or "prodnote".
				new MarcarNotaAcao( navPointCarregado, "note", ini, fim, nomeAudio);
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				logger.debug("Nota: ini="+ini+" fim="+fim);
			}
			else if(title.startsWith("imagem"))
			{
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				criarSelecaoVirtualNoEditor(editorDeCodigo);
				new MarcarNotaAcao( navPointCarregado, "prodnote", ini, fim, nomeAudio);
				editorDeCodigo.setCaretPosition(editorDeCodigo.getDocument().getLength());
				logger.debug("Nota do produtor: ini="+ini+" fim="+fim);
			}
		}
	}
	
	/**
	 * Inserts "#" at the caret and selects the one character before the caret. That character is
	 * the "#" when the insert moved the caret past it. The Marcar actions then act on this
	 * selection.
	 */
	private void criarSelecaoVirtualNoEditor(EditorDeCodigo editorDeCodigo){
		editorDeCodigo.insert("#", editorDeCodigo.getCaretPosition());					
        editorDeCodigo.setSelectionStart(editorDeCodigo.getCaretPosition()-1);
        editorDeCodigo.setSelectionEnd(editorDeCodigo.getCaretPosition());
	}

}
