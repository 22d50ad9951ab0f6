package br.org.brilemex.editordirce.acao;

import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.MainFrameEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the selection (or only a timeline clip) as a note of type tipoDeNota in the open XML
 * editor. It appends the matching seq/par to navPoint's SMIL and makes sure both the SMIL and the
 * NCX declare that type once. The whole action runs from the constructor.
 */
public class MarcarNotaAcao extends SuperAcao {

	
	
	/**
	 * Both patterns are greedy with DOTALL, so group(2) spans from the first opening tag to the
	 * last closing tag. With no such element the matcher finds nothing and that file is left
	 * unchanged.
	 */
	private static Pattern patCustomAttributes = Pattern.compile("(<customAttributes[^>]*>(.*)</customAttributes>)", Pattern.DOTALL);
	private static Pattern patHead = Pattern.compile("(<head[^>]*>(.*)</head>)", Pattern.DOTALL);
	
	public static final String PRODNOTE = "prodnote";
	public static final String NOTE = "note";
	

	NavPoint navPoint;
	private String iniAup;
	private String fimAup;
	private boolean usandoAup = false;
	private String nomeAudioAup;
	String tipoDeNota = NOTE;
	
	
	/** Marca nota sem áudio do AUP. */
	public MarcarNotaAcao(NavPoint navPoint, String tipoDeNota) {
		// An AcaoException is only printed, so the caller gets an instance whether or not the note
		// was inserted.
		try {
			this.usandoAup = false;
			this.navPoint = navPoint;
			this.tipoDeNota = tipoDeNota;
			executarImplementado();
		} catch (AcaoException e) {
			e.printStackTrace();
		}
	}

	
	/** Marca nota com áudio do AUP */
	public MarcarNotaAcao(NavPoint navPoint, String tipoDeNota, String iniAup, String fimAup, String nomeAudioAup) {
		try {
			this.usandoAup = true;
			this.iniAup = iniAup;
			this.fimAup = fimAup;
			this.navPoint = navPoint;
			this.tipoDeNota = tipoDeNota;
			this.nomeAudioAup = nomeAudioAup;
			executarImplementado();
		} catch (AcaoException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean travarInterface() {
		return false;
	}

	@Override
	protected void executarImplementado() throws AcaoException {
		//Obtendo a janela principal
		MainFrameEditor mainFrame = EditorDirce.getMainFrameEditor();
		
		ControladorDeRecursosEditor controlResource = ControladorDeRecursosEditor.getInstance();
		//obtendo o editor de código atual
		EditorDeCodigo editorDeCodigo = mainFrame.getPainelDeEditores().getEditorDeCodigo();

		// Obtendo a string que o usuário selecionou
		String codSelected = editorDeCodigo.getSelectedText();

		// Obtendo um identificador unico para esta seq smil que será adicionada
		String idProd = controlResource.getProximoId();

		// All three ids are requested before the early return below, so an early return still has
		// requested them.
		String idP = controlResource.getProximoId();
		
		String idSent = controlResource.getProximoId();
		
		
		//Se não tem nenhum parágrafo selecionado e nenhum trecho
		//marcado no time line editor, não faz nada
		if (codSelected == null) {
			// With no selection but a marked timeline clip, the sentence is left empty and the
			// note carries only the audio.
			if (!mainFrame.getTimeLineEditor().isMarcado())
				return;
			else //se usuário marcou um trecho inteiro
				codSelected = "";
		}

		/** Obtendo o conteúdo do hteditor */
		String conteudo = editorDeCodigo.getText();
		/**Posição do cursor atual*/
		int position = editorDeCodigo.getCaretPosition();
		
		/** Código a ser inserido no xml */
		StringBuffer buffer = new StringBuffer();
		// tipoDeNota is used verbatim as the element name here and as class/customTest in the
		// SMIL. Only PRODNOTE gets render="optional".
		buffer.append("<"+ tipoDeNota +" id=\"" + idProd + "\" ");
		if (tipoDeNota.equals(PRODNOTE))
			buffer.append("render=\"optional\" ");
		buffer.append("smilref=\"" + controlResource.getNameSpaceDoProjetoAtual()
				+ ".smil#" + idProd + "\" >\n");
		buffer.append("\t<p id=\"" + idP + "\" >\n\t");
		buffer.append("\t\t<sent id=\"" + idSent + "\" smilref=\""
				+ controlResource.getNameSpaceDoProjetoAtual() + ".smil#"+ idSent +"\" >" + codSelected
				+ "</sent>");
		buffer.append("\n\t</p>");
		buffer.append("\n</"+tipoDeNota+">");
		
		//Em alguns casos, na sinalização de algumas tags, pode ser que o usuário selecione o trecho sem marcar a tag de abertura.
		//Se parte de uma nota pré existente, entre no if abaixo.
		if (editorDeCodigo.isEntreTag(conteudo, position, "sent")){
			// 7 is the length of "</sent>". The note goes right after the enclosing sentence
			// instead of nesting inside it. The selected text is then removed because it has
			// already been copied into the note.
			int pos = conteudo.indexOf("</sent>", position) + 7;
			editorDeCodigo.insert("\n"+buffer.toString(), pos);
			if(editorDeCodigo.getSelectedText()!=null){
				editorDeCodigo.replaceSelection("");
			}
		}
		else{
			// Se tem algum texto selecionado, substituir na tela pelo XML
			// novo
			if (editorDeCodigo.getSelectedText() != null) {
				editorDeCodigo.replaceSelection(buffer.toString());
			} else {
				// se não insere no lugar do cursor
				editorDeCodigo.insert(buffer.toString(), position);
			}
		}
		
		
		// Sequência que será inserida no SMIL: seq da nota, seq do parágrafo e par da sentença

		buffer = new StringBuffer();
		// The outer seq, inner seq and par reuse idProd, idP and idSent, so the smilref attributes
		// written above resolve to them.
		buffer.append("<seq id=\""+ idProd +"\" class=\""+ tipoDeNota +"\" customTest=\""+tipoDeNota+"\" end=\"DTBuserEscape;\" >");		
		buffer.append("\n<seq id=\"");
		buffer.append(idP);
		buffer.append("\" customTest=\""+tipoDeNota+"\" class=\""+tipoDeNota+"\" >\n");
		buffer.append("\n<par id=\"");
		buffer.append(idSent);
		buffer.append("\" customTest=\""+tipoDeNota+"\" class=\""+tipoDeNota+"\" >\n");
		//<text src="dirce15.xml#id96"/>
		buffer.append("\t<text src=\"");
		buffer.append(controlResource.getNameSpaceDoProjetoAtual());
		buffer.append(".xml#");
		buffer.append(idSent);
		buffer.append("\" />\n");
		
		

		
		//Se a nota está sendo inserida com áudio herdado de outro clip, não deve ser considerado o
		//áudio presente no editor de áudio
		String srcAudio = "", iniClipAudio = "", fimClipAudio = "";
		// AUP audio takes precedence over the timeline marking. Its name gets ".mp3" appended,
		// while the timeline file name is used as is.
		if(usandoAup){
			srcAudio = "audio/" +nomeAudioAup+".mp3";
			iniClipAudio = iniAup;
			fimClipAudio = fimAup;
		}
		else if (mainFrame.getTimeLineEditor().isMarcado()){
			srcAudio = "audio/" + mainFrame.getTimeLineEditor().getArquivoCarregado().getName();
			iniClipAudio = mainFrame.getTimeLineEditor().getIniFormatado();
			fimClipAudio = mainFrame.getTimeLineEditor().getFimFormatado();
		}
		
		// Without AUP or a timeline marking the par has text only and no audio element.
		if (usandoAup || mainFrame.getTimeLineEditor().isMarcado()) {
			buffer.append("\t<audio src=\"");
			buffer.append(srcAudio);
			buffer.append("\" clipBegin=\"");
			buffer.append(iniClipAudio);
			buffer.append("\" clipEnd=\"");
			buffer.append(fimClipAudio);
			buffer.append("\" />");			
		}
		buffer.append("\n</par>\n");
		buffer.append("\n</seq>\n");
		buffer.append("</seq>");
		
		
		// The fragment is appended at the end of navPoint's SMIL, not at a position matching the
		// caret.
		String parXml = buffer.toString();

		// Add a sequencia conforme a ordem da prosa inserindo no nodo pai
		navPoint.setCodSmil(navPoint.getCodSmil().concat(parXml));
		
		//Se tiver áudio na TimeLine, limpar
		if (mainFrame.getTimeLineEditor().getSomGrafico() != null
				&& !mainFrame.getTimeLineEditor().getSomGrafico().isTocandoLoopInterno()) {
			// The marking is kept while the sound graphic is playing its internal loop.
			mainFrame.getTimeLineEditor().limparMarcacao();
		}
		inserirMetaTagCustomAttributesNosArquivos();
	}

	@Override
	public void desfazer() {
		
	}

	@Override
	public void refazer() {
		
	}
	
	/**
	 * Adds the customTest (SMIL) and smilCustomTest (NCX) declarations for tipoDeNota only if
	 * absent. Any existing declaration with that id, in any form ending in " />", counts as
	 * present.
	 */
	private void inserirMetaTagCustomAttributesNosArquivos() {
		//Verificando se é necessário inserir a tag customAttribute customTest. Se não existir, inserir.
		String smil = ControladorDeRecursosEditor.getInstance().getCodigoSmil();
		Matcher mat = patCustomAttributes.matcher(smil);
		if (mat.find()) {
			Pattern patCustomTest = Pattern.compile("(<customTest id=\""+tipoDeNota+"\".* />)", Pattern.DOTALL);
			Matcher mat2 = patCustomTest.matcher(mat.group(2));
			if (!mat2.find()){
				String customTest = "\n\t\t<customTest id=\""+ tipoDeNota +"\" defaultState=\"true\" override=\"visible\" />\n";
				ControladorDeRecursosEditor.getInstance().setCodigoSmil(smil.replaceFirst("</customAttributes>", customTest + "\t</customAttributes>"));				
			}
					
		}
	
		//Verificando e inserindo a tag smilCustomTest no xml de navegação
		String ncx = ControladorDeRecursosEditor.getInstance().getCodigoNcx();
		mat = patHead.matcher(ncx);
		if (mat.find()) {
			Pattern patSmilCustomTest = Pattern.compile("(<smilCustomTest id=\""+tipoDeNota+"\".* />)", Pattern.DOTALL);
			Matcher mat2 = patSmilCustomTest.matcher(mat.group(2));
			if (!mat2.find()){
				String smilCustomTest = "";
				if (tipoDeNota.equals(PRODNOTE))
					smilCustomTest = "\t<smilCustomTest id=\"" + tipoDeNota + "\" defaultState=\"true\" override=\"visible\" bookStruct=\"OPTIONAL_PRODUCER_NOTE\" />\n";
				else if (tipoDeNota.equals(NOTE))
					smilCustomTest = "\t<smilCustomTest id=\"" + tipoDeNota + "\" defaultState=\"true\" override=\"visible\" bookStruct=\"NOTE\" />\n";
				// For a type other than NOTE or PRODNOTE, smilCustomTest stays empty and the NCX
				// is rewritten unchanged.
				ControladorDeRecursosEditor.getInstance().setCodigoNcx(ncx.replaceFirst("</head>", smilCustomTest + "</head>"));
			}
		}
	}

}
