/*
 * Creates a new chapter as a NavPoint. It checks the title against every existing NavPoint, builds
 * the chapter's navPoint XML and SMIL par snippet, and registers it in the resource controller and
 * the manifest. Each constructor runs the same sequence: inicializarCriacao validates the title
 * and calls executarImplementado, which stores the result in nodeCriado, and then finalizarCriacao
 * places that node in the navigation tree and records the action in history. Later, desfazer and
 * refazer take the same nodeCriado out of, and put it back into, the tree, the NavPoint map and
 * the manifest, using pai to choose the insertion point.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.PainelDeEditores;
import br.org.brilemex.editordirce.ui.timeLine.TimeLineEditor;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CriarCapituloAcao extends SuperAcao {

	private String titulo = "";
	/**
	 * When true, the chapter's audio clip comes from the current timeline marking.
	 */
	private boolean comAudio;
	
	/**
	 * Set only by the four-argument constructor; in that case the audio clip comes from iniAup,
	 * fimAup and nomeAudioAup instead of the timeline.
	 */
	private boolean usandoAup;
	private String iniAup;
	private String fimAup;
	private String nomeAudioAup;
	
	/**
	 * Stays null until executarImplementado finishes without error; undo and redo both act on this
	 * node.
	 */
	private NavPoint nodeCriado;
	
	/**
	 * Parent used by refazer; the first and third constructors leave it null, which puts the
	 * chapter at the end of the root's children.
	 */
	private XmlTreeNode pai;
	
	public CriarCapituloAcao(String titulo, boolean comAudio)
			throws IllegalArgumentException {
		inicializarCriacao(titulo, comAudio);
		finalizarCriacao(nodeCriado, null);
	}
	
	public CriarCapituloAcao(String titulo, boolean comAudio, XmlTreeNode noPai)
	throws IllegalArgumentException {
		this.pai = noPai;
		inicializarCriacao(titulo, comAudio);
		finalizarCriacao(nodeCriado, noPai);
	}
	
	public CriarCapituloAcao(String titulo, String tIni, String tFim, String nomeAudio){
		this.usandoAup = true;
		this.iniAup = tIni;
		this.fimAup = tFim;
		this.nomeAudioAup = nomeAudio;
		// Passing false for comAudio keeps the timeline audio block from running, so only the
		// values given here produce an audio element.
		inicializarCriacao(titulo, false);
		finalizarCriacao(nodeCriado, null);
	}
	
	/**
	 * Nesse método o titulo do capitulo é comparado com os
	 * NavPoints existentes, para verificar se já houve 
	 * alguém com o mesmo nome. 
	 * @param titulo
	 * @param comAudio
	 * @throws IllegalArgumentException
	 */
	private void inicializarCriacao(String titulo, boolean comAudio){
		try{
			HashMap<String, NavPoint> map = ControladorDeRecursosEditor.getInstance().getMapNavPoint();
			Collection<NavPoint> values = map.values();
			Iterator iterator = values.iterator();
			Node no;
			while(iterator.hasNext()){
				NavPoint nav = (NavPoint) iterator.next();
				// Reads each NavPoint's title from its navLabel/text child through XPath.
				no = XPathAPI.selectSingleNode(nav.getNode(),"navLabel/text");
					// A matching title throws IllegalArgumentException, which neither catch below
					// handles, so it leaves the constructor before finalizarCriacao runs and
					// nothing reaches the tree or the history.
					if(no.getTextContent().equals(titulo))
						throw new IllegalArgumentException();
			}
			this.titulo = titulo;
			this.comAudio = comAudio;
			// executarImplementado catches every Exception itself and shows an error dialog, so a
			// failure there leaves nodeCriado null instead of reaching these catches.
			this.executarImplementado();
		}catch (AcaoException e) {
			e.printStackTrace();
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}				
	}
	
	@Override
	protected void executarImplementado() throws AcaoException {
				
		try {
			ControladorDeRecursosEditor controlRes = ControladorDeRecursosEditor.getInstance();
			TimeLineEditor timeLine = EditorDirce.getMainFrameEditor().getTimeLineEditor();
			// One id is shared by the navPoint, the SMIL par, the text fragment and the content
			// src fragment, which ties them together.
			String id = controlRes.getProximoId();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.newDocument();
			
			Element navPointXml = doc.createElement("navPoint");
			navPointXml.setAttribute("id", id);
			Element navLabel = doc.createElement("navLabel");
			navPointXml.appendChild(navLabel);
			Element text = doc.createElement("text");
			navLabel.appendChild(text);
			text.setTextContent(titulo);
			
			// Builds the SMIL par for the chapter heading; with id 7 and namespace livro it opens
			// with a par whose id is 7 and a text element pointing at livro.xml#7.
			StringBuffer buffer = null;
				buffer = new StringBuffer();
				buffer.append("\n<par id=\""); 
				buffer.append(id);
				buffer.append("\" class=\"sent\" >\n");
				
				buffer.append("\t<text src=\""); 
				buffer.append(controlRes.getNameSpaceDoProjetoAtual());
				buffer.append(".xml#"); 
				buffer.append(id);
				buffer.append("\" />\n");
			
			// The audio element goes into navLabel in the XML and into the par in the SMIL, with
			// the same source and clip times in both.
			if(comAudio){
				Element audio = doc.createElement("audio");
				navLabel.appendChild(audio);
				audio.setAttribute("src", "audio/" + timeLine.getArquivoCarregado().getName());
				audio.setAttribute("clipBegin", timeLine.getIniFormatado());
				audio.setAttribute("clipEnd", timeLine.getFimFormatado());
				buffer.append("\t<audio src=\""); 
				buffer.append("audio/" + timeLine.getArquivoCarregado().getName());
				buffer.append("\" clipBegin=\""); 
				buffer.append(timeLine.getIniFormatado());
				buffer.append("\" clipEnd=\"");
				buffer.append(timeLine.getFimFormatado());
				buffer.append("\" />");
				
				// Clears the timeline marking once it has been used, so the next action starts
				// without it.
				timeLine.limparMarcacao();
			}
			// Only the four-argument constructor reaches this block; it passes comAudio as false,
			// so the two audio blocks never both run.
			if(usandoAup){
				Element audio = doc.createElement("audio");
				navLabel.appendChild(audio);
				audio.setAttribute("src", "audio/" + nomeAudioAup + ".mp3");
				audio.setAttribute("clipBegin", iniAup);
				audio.setAttribute("clipEnd", fimAup);
				buffer.append("\t<audio src=\""); 
				buffer.append("audio/" + nomeAudioAup + ".mp3");
				buffer.append("\" clipBegin=\""); 
				buffer.append(iniAup);
				buffer.append("\" clipEnd=\"");
				buffer.append(fimAup);
				buffer.append("\" />");
				
				timeLine.limparMarcacao();
			}
				buffer.append("\n</par>\n");
			
			Element content = doc.createElement("content");
			navPointXml.appendChild(content);
			// The content src points into a SMIL file named after the treated title; for a treated
			// title cap1 and id 7 it becomes cap1.smil#7.
			String nomeSmil = controlRes.tratarNomeDeArquivo(titulo) + ".smil";
			content.setAttribute("src", nomeSmil + "#" + id);
			
			String smilTitulo = null;
			if(buffer!=null)
				smilTitulo = buffer.toString();
			
			NavPoint novoNavPoint = new NavPoint(id, titulo, navPointXml);
			novoNavPoint.setCodSmil(smilTitulo);
			// Putting the chapter in the map is what lets later duplicate-title checks find it.
			ControladorDeRecursosEditor.getInstance().putNavPoint(id, novoNavPoint);
			ControladorDeRecursosEditor.getInstance().registrarRecursoNoManifest(novoNavPoint.getNomeSmil());
			// Assigned last, so an exception anywhere above leaves nodeCriado null and
			// finalizarCriacao skips the tree update.
			this.nodeCriado = novoNavPoint;
		} catch (Exception e) {			
			e.printStackTrace();
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não foi possível criar o capítulo.");
		}
				
	}

	private void finalizarCriacao(NavPoint novoNavPoint, XmlTreeNode pai) {
		// Nothing was created, so nothing goes into the tree or the history.
		if (novoNavPoint == null) return;
		DefaultTreeModel arvore = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor().getTreeModel();
		
		// Without a parent, the chapter is appended as the root's last child and row 0 is
		// expanded.
		if(pai==null){
			arvore.insertNodeInto(novoNavPoint, (MutableTreeNode) arvore
					.getRoot(), arvore.getChildCount(arvore.getRoot()));
			EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().expandRow(0);
		}else{
			arvore.insertNodeInto(novoNavPoint, pai, pai.getChildCount());
			EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().expandPath(new TreePath(pai.getPath()));
		}
		
		EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor().reorganizarArvore();
		// Reads the field nodeCriado, which holds the same node as the novoNavPoint parameter at
		// this point.
		EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor().getJTree().setSelectionPath(new TreePath(nodeCriado.getPath()));				
				
		ControladorDeHistorico.getInstance().adicionarAcao(this);
		// Opens the new chapter's XML in the code editor by its id and tree level.
		EditorDirce.abrirNavPointXMLParaEdicao(novoNavPoint.getId(), novoNavPoint.getLevel());
		XmlTreeNode root = (XmlTreeNode) arvore.getRoot();
		// When the new chapter is the root's only child and has no children, a page marker is
		// added at the end of the editor, except for chapters built by the four-argument
		// constructor.
		if((root.getChildCount()==1)&&(root.getFirstChild().getChildCount()==0)&&(!usandoAup)){
			EditorDeCodigo editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
			editor.setCaretPosition(editor.getDocument().getLength());
			// Runs with the caret at the end of the document, and the caret is moved to the end
			// again afterward, past whatever the page action inserted.
			new MarcarPaginaAcao(false);
			
			editor.setCaretPosition(editor.getDocument().getLength());
		}

	}	

	@Override
	protected boolean travarInterface() {
		return false;
	}

	@Override
	public void desfazer() {
		DefaultTreeModel arvore = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor().getTreeModel();
		
		// The parent is selected before removal so the selection does not refer to a node that is
		// leaving the tree.
		TreePath pathPai = new TreePath(((XmlTreeNode) nodeCriado.getParent()).getPath());
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().setSelectionPath(pathPai);
		
		arvore.removeNodeFromParent(nodeCriado);
		ControladorDeRecursosEditor.getInstance().getMapNavPoint().remove(nodeCriado.getId());
		ControladorDeRecursosEditor.getInstance().removerRecursoNoManifest(nodeCriado.getNomeSmil());
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().reorganizarArvore();
		
		PainelDeEditores editores = EditorDirce.getMainFrameEditor().getPainelDeEditores(); 
		if((editores.getNavPointCarregado() != null)&&(editores.getNavPointCarregado().equals(nodeCriado))){
			// If the removed chapter is open in the editors, its current text is saved onto the
			// node before the editors are cleared, so that text stays with the node.
			nodeCriado.setXmlDTBook(editores.getEditorDeCodigo().getText());
			editores.zerarEditores();
		}
		
	}

	@Override
	public void refazer() {
		DefaultTreeModel arvore = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor().getTreeModel();		
		// Uses the same placement as finalizarCriacao, and restores the map entry and manifest
		// resource that desfazer removed.
		if(pai==null){
			arvore.insertNodeInto(nodeCriado, (MutableTreeNode) arvore
					.getRoot(), arvore.getChildCount(arvore.getRoot()));
			EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().expandRow(0);
		}else{
			arvore.insertNodeInto(nodeCriado, pai, pai.getChildCount());
			EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().expandPath(new TreePath(pai.getPath()));
		}
		ControladorDeRecursosEditor.getInstance().putNavPoint(nodeCriado.getId(), nodeCriado);
		ControladorDeRecursosEditor.getInstance().registrarRecursoNoManifest(nodeCriado.getNomeSmil());
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().reorganizarArvore();
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().setSelectionPath(new TreePath(nodeCriado.getPath()));
	}

}
