/*
 * Marks a sentence in the code editor by wrapping the selected text in a sent element with a fresh
 * id, adding a surrounding p when the caret is not inside one. It also appends a matching SMIL par
 * to the NavPoint's SMIL code, placed inside a seq in that case. Audio for the par comes from the
 * timeline marking when one exists, and otherwise from the Audacity values given to the second
 * constructor. Both constructors run the action immediately; undo and redo do nothing.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.MainFrameEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarcarFraseAcao extends SuperAcao {

	/**
	 * A selection containing any of these tags, either an opening tag followed by whitespace or a
	 * closing tag, is rejected as sentence content.
	 */
	private static String[] tagsInvalidas = new String[] { 
		"img", "prodnote", "note", "p", "pagenum", "sent", "h1", "h2", "h3", "h4", "h5", "h6"	};

	private NavPoint navPoint;
	
	/**
	 * True only when the four-argument constructor supplied ini, fim and nomeAudio.
	 */
	private boolean audacity = false;
	private String ini;
	private String fim;
	private String nomeAudio;
	
	public MarcarFraseAcao(NavPoint navPoint) {
		try {
			this.navPoint = navPoint;
			this.executarImplementado();
		} catch (AcaoException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Criado para Audacity
	 * @param navPoint
	 * @param ini
	 * @param fim
	 * @param nomeAudio
	 */
	public MarcarFraseAcao(NavPoint navPoint, String ini, String fim, String nomeAudio) {
		try {
			this.navPoint = navPoint;
			this.ini = ini;
			this.fim = fim;
			this.nomeAudio = nomeAudio;
			this.audacity = true;
			this.executarImplementado();
		} catch (AcaoException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void executarImplementado() throws AcaoException {
		MainFrameEditor mainFrame = EditorDirce.getMainFrameEditor();
		ControladorDeRecursosEditor controlResource = ControladorDeRecursosEditor.getInstance();
		EditorDeCodigo editorDeCodigo = mainFrame.getPainelDeEditores().getEditorDeCodigo();
		
		String codSelected = editorDeCodigo.getSelectedText();
		String idP = null;
		
		// With no selection, an empty sentence is still created if the timeline has a marking;
		// otherwise the action stops silently.
		if(codSelected == null) {
			if(!mainFrame.getTimeLineEditor().isMarcado()) return;
			codSelected = "";
		}
		
		if (possuiUmaDasTags(tagsInvalidas, codSelected)) {
			KOptionPane
					.showMessageDialog(mainFrameEditor,
							"Conteúdo selecionado é inválido para uma frase.");
			return;
		}
		
		String conteudo = editorDeCodigo.getText();
		int position = editorDeCodigo.getCaretPosition();
		String iniAux = "";
		String fimAux = "";
		String iniAuxPar = "";
		String fimAuxPar = "";
		// Outside a p, the same new id is used for the p in the code and for the seq in the SMIL.
		if(!editorDeCodigo.isEntreTag(conteudo, position, "p")){
			idP = controlResource.getProximoId();
			iniAux = "<p id=\"" + idP + "\" >\n\t";
			iniAuxPar = "<seq id=\"" + idP + "\" >\n\t";
			fimAux = "\n</p>";
			fimAuxPar = "\n</seq>";
		}
		
		// idSent names the sent element, its smilref fragment and the SMIL par, linking text to
		// audio; for namespace livro and id 9, the smilref is livro.smil#9.
		String idSent = controlResource.getProximoId();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(iniAux); 
		buffer.append("<sent id=\""); 
		buffer.append(idSent);
		buffer.append("\" smilref=\"");
		buffer.append(controlResource.getNameSpaceDoProjetoAtual());
		buffer.append(".smil#"); 
		buffer.append(idSent);
		buffer.append("\" >"); 
		buffer.append(codSelected); 
		buffer.append("</sent>"); 
		buffer.append(fimAux); 
		
		// Inside an existing sent, the new sent goes on a new line after that sent's closing tag,
		// and any selection is then deleted; 7 is the length of </sent>, so a closing tag starting
		// at 40 gives an insertion point of 47.
		if(editorDeCodigo.isEntreTag(conteudo, position, "sent")){
			int pos = conteudo.indexOf("</sent>", position) + 7;
			editorDeCodigo.insert("\n" + buffer.toString(), pos);
			if(editorDeCodigo.getSelectedText() != null)
				editorDeCodigo.replaceSelection(""); 
		}else if(editorDeCodigo.getSelectedText() != null)
			editorDeCodigo.replaceSelection(buffer.toString());
		else
			editorDeCodigo.insert(buffer.toString(), position);
		
		buffer = new StringBuffer();
		buffer.append(iniAuxPar);		
		buffer.append("\n<par id=\""); 
		buffer.append(idSent);
		buffer.append("\" class=\"sent\" >\n");
		
		buffer.append("\t<text src=\""); 
		buffer.append(controlResource.getNameSpaceDoProjetoAtual());
		buffer.append(".xml#"); 
		buffer.append(idSent);
		buffer.append("\" />\n");
		
		String srcAudio = "";
		String iniClipAudio = "";
		String fimClipAudio = "";
		// The timeline marking takes priority over the Audacity values when both exist.
		if(mainFrame.getTimeLineEditor().isMarcado()) {
			srcAudio = "audio/" + mainFrame.getTimeLineEditor().getArquivoCarregado().getName();
			iniClipAudio = mainFrame.getTimeLineEditor().getIniFormatado();
			fimClipAudio = mainFrame.getTimeLineEditor().getFimFormatado();
		} else if(audacity) {
			srcAudio = "audio/" + this.nomeAudio + ".mp3";
			iniClipAudio = this.ini;
			fimClipAudio = this.fim;
		}
		
		if (mainFrame.getTimeLineEditor().isMarcado() || audacity) {
			buffer.append("\t<audio src=\""); 
			buffer.append(srcAudio);
			buffer.append("\" clipBegin=\""); 
			buffer.append(iniClipAudio);
			buffer.append("\" clipEnd=\"");
			buffer.append(fimClipAudio);
			buffer.append("\" />");
		}
		
		buffer.append("\n</par>\n");
		buffer.append(fimAuxPar);
		
		String parXml = buffer.toString();
		navPoint.setCodSmil(navPoint.getCodSmil().concat(parXml));
		
		// The marking is kept while the sound graph is playing its internal loop, and cleared
		// otherwise.
		if((mainFrame.getTimeLineEditor().getSomGrafico()!=null) && (!mainFrame.getTimeLineEditor().getSomGrafico().isTocandoLoopInterno())){
			mainFrame.getTimeLineEditor().limparMarcacao();
		}
	}

	private boolean possuiUmaDasTags(String[] tags, String codigo) {
		// Stops at the first tag found; each tag compiles its own pattern.
		boolean possui = false; 
		for (int i=0; i<tags.length; i++){
			Pattern p = Pattern.compile("(<" + tags[i] + "\\s)|(</" + tags[i] + ">)");
			Matcher m = p.matcher(codigo);
			if (m.find()) {
				possui = true;
				break;
			}
		}
		return possui;
	}


	@Override
	protected boolean travarInterface() {
		return false;
	}

	@Override
	public void desfazer() {
	}

	@Override
	public void refazer() {
	}

}
