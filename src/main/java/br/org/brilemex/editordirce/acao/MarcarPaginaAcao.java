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

/**
 * Inserts a pagenum tag with "###" as its content, declares pagenum as a customTest, and appends a
 * par for it to the loaded NavPoint's SMIL. Everything runs from the constructor.
 */
public class MarcarPaginaAcao extends SuperAcao {

	
	
	/** Se vai adicionar áudio */
	private boolean marcarComAudio = false;

	/** Se está marcando com AUP */
	private boolean comAup = false;

	/** Ponto inicial do clipe do áudio */
	private String iniAup;

	/** Ponto final do clipe do áudio */
	private String fimAup;

	/**
	 * File name without extension. ".mp3" is appended when the par is built.
	 */
	private String nomeAudio;

	/** Marca página */
	public MarcarPaginaAcao(boolean adicionarAudio) {
		// A page mark is allowed only after the first "<h" in the text. If there is no "<h",
		// indexOf gives -1, so any caret position, even 0, passes. Any Exception is printed,
		// unlike the AUP constructor, which catches only AcaoException.
		try {
			marcarComAudio = adicionarAudio;
			// obtendo o editor de código atual
			EditorDeCodigo editorDeCodigo = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
			// posição do cursor atual
			int indexPosition = editorDeCodigo.getCaretPosition();
			//indice do primeiro header do documento
			int indiceH = editorDeCodigo.getText().indexOf("<h");
			//Não permitir marcar página dentro do título da obra	
			if (indexPosition > indiceH)
				 executarImplementado();
			 else
				 KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),"Não é possível incluir marcadores de página nesta posição do código.");
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marca página com o áudio de um AUP
	 * 
	 * @param tIni
	 *            ponto inicial do clipe do áudio
	 * @param tFim
	 *            ponto final do clipe do áudio
	 * @param nomeAudio
	 *            nome do arquivo de áudio, sem extensão
	 */
	public MarcarPaginaAcao(String tIni, String tFim, String nomeAudio) {
		// This path skips the header-position check and always writes audio from the given clip.
		comAup = true;
		this.iniAup = tIni;
		this.fimAup = tFim;
		this.nomeAudio = nomeAudio;
		try {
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
		/** Pegando uma id unica para esta tag pagenum */
		String id = ControladorDeRecursosEditor.getInstance().getProximoId();
		/**Nome do smil do projeto atual*/
		String nomeSmil = ControladorDeRecursosEditor.getInstance().getNameSpaceDoProjetoAtual() + ".smil";
		/** Editor atual */
		EditorDeCodigo editorDeCodigo = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
		/** Tag html */
		String pageNum = "<pagenum id=\"" + id + "\" smilref=\"" + nomeSmil + "#" + id + "\">###</pagenum>\n";
		/**Posição do cursor atual*/
		int position = editorDeCodigo.getCaretPosition();
		/** Obtendo o conteúdo do hteditor */
		String conteudo = editorDeCodigo.getText();
		
		// With a selection inside a p, the pagenum goes after the closing "</p>" (+4 is its
		// length), or at the caret without one, and the selection stays. Outside a p, the pagenum
		// is placed just before the selected text, which is kept.
		if (editorDeCodigo.getSelectedText() != null) {
			//se a tag <pagenum> está tendo marcada com um trecho de parágrafo sendo selecionado
			if (editorDeCodigo.isEntreTag(conteudo, position, "p")) {
				int proxFechaP = conteudo.indexOf("</p>", position);
				if (proxFechaP == -1) proxFechaP = position - 4;
				editorDeCodigo.insert("\n" + pageNum, (proxFechaP + 4));
			} else			
			editorDeCodigo.replaceSelection(pageNum + editorDeCodigo.getSelectedText());
		}
		else { 	// se não insere no lugar do cursor
			// Same placement as above, but without the leading newline.
			if (editorDeCodigo.isEntreTag(conteudo, position, "p")) {
				int proxFechaP = conteudo.indexOf("</p>", position);
				if (proxFechaP == -1) proxFechaP = position - 4;
				editorDeCodigo.insert(pageNum, (proxFechaP + 4));
			} else
				editorDeCodigo.insert(pageNum, editorDeCodigo.getCaretPosition());
		}
		
		//Verificando e inserindo a tag que define a pagenum como customTest
		inserirMetaTagCustomAttributesNosArquivos();
		
		//Inserindo a tag par no smil, além do trecho de text no xml
		inserirNodeParNoSmil(id);
		
	}
	
	/**
	 * Same check-then-insert as the note action, with the fixed id "pagenum" and bookStruct
	 * PAGE_NUMBER. Both patterns are compiled on every call.
	 */
	private void inserirMetaTagCustomAttributesNosArquivos() {
		//Verificando se é necessário inserir a tag customAttribute customTest. Se não existir, inserir.
		Pattern patCustomAttributes = Pattern.compile("(<customAttributes[^>]*>(.*)</customAttributes>)", Pattern.DOTALL);
		String smil = ControladorDeRecursosEditor.getInstance().getCodigoSmil();
		Matcher mat = patCustomAttributes.matcher(smil);
		if (mat.find()) {
			Pattern patPageNum = Pattern.compile("(<customTest id=\"pagenum\".* />)", Pattern.DOTALL);
			Matcher mat2 = patPageNum.matcher(mat.group(2));
			if (!mat2.find()){
				String pageNumCustomTest = "\n\t\t<customTest id=\"pagenum\" defaultState=\"true\" override=\"visible\" />\n";
				ControladorDeRecursosEditor.getInstance().setCodigoSmil(smil.replaceFirst("</customAttributes>", pageNumCustomTest + "\t</customAttributes>"));				
			}
					
		}
	
		//Verificando e inserindo a tag smilCustomTest no xml de navegação
		Pattern patHead = Pattern.compile("(<head[^>]*>(.*)</head>)", Pattern.DOTALL);
		String ncx = ControladorDeRecursosEditor.getInstance().getCodigoNcx();
		mat = patHead.matcher(ncx);
		if (mat.find()) {
			Pattern patSmilCustomTest = Pattern.compile("(<smilCustomTest id=\"pagenum\".* />)", Pattern.DOTALL);
			Matcher mat2 = patSmilCustomTest.matcher(mat.group(2));
			if (!mat2.find()){
				String smilCustomTest = "\n\t<smilCustomTest id=\"pagenum\" defaultState=\"true\" override=\"visible\" bookStruct=\"PAGE_NUMBER\" />\n";
				ControladorDeRecursosEditor.getInstance().setCodigoNcx(ncx.replaceFirst("</head>", smilCustomTest + "</head>"));
			}
		}
	}

	/** Insere um node par no arquivo Smil */
	private void inserirNodeParNoSmil(String id) {
		// editor de texto
		EditorDeCodigo editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
		// Text and caret are read again after the pagenum was inserted, so the p check below runs
		// on the edited document.
		ControladorDeRecursosEditor controlResource = ControladorDeRecursosEditor.getInstance();
		
		/** Obtendo o conteúdo do hteditor */
		String conteudo = editor.getText();
		/**Posição do cursor atual*/
		int position = editor.getCaretPosition();
		
		//Verificar se o cursor está entre uma tag p.
		//Nesse caso o par fica dentro de uma seq própria
		String idP = null;
		String iniAuxPar = "";
		String fimAuxPar = "";
		// Inside a p, the par is wrapped in its own seq with a fresh id. Otherwise the par is
		// appended bare.
		if (editor.isEntreTag(conteudo, position, "p")) {
			idP = controlResource.getProximoId();
			iniAuxPar = "<seq id=\"" + idP + "\" >\n\t";
			fimAuxPar = "\n</seq>";
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(iniAuxPar);
		buffer.append("\n<par id=\"");
		buffer.append(id);
		buffer.append("\" class=\"pagenum\" customTest=\"pagenum\" >\n");
		buffer.append("\t<text src=\"");
		buffer.append(controlResource.getNameSpaceDoProjetoAtual());
		buffer.append(".xml#");
		buffer.append(id);
		buffer.append("\" />\n");
		// AUP audio wins over the timeline. Without AUP, the timeline must have a loaded file. The
		// marking is cleared in both cases.
		if (marcarComAudio || comAup) {
			MainFrameEditor mainFrame = EditorDirce.getMainFrameEditor();
			String srcAudio, iniClipAudio, fimClipAudio;
			if (!comAup) {
				srcAudio = "audio/" + mainFrame.getTimeLineEditor().getArquivoCarregado().getName();
				iniClipAudio = mainFrame.getTimeLineEditor().getIniFormatado();
				fimClipAudio = mainFrame.getTimeLineEditor().getFimFormatado();
			} else {
				srcAudio = "audio/" + this.nomeAudio+ ".mp3";
				iniClipAudio = iniAup;
				fimClipAudio = fimAup;
			}
			buffer.append("\t<audio src=\"");
			buffer.append(srcAudio);
			buffer.append("\" clipBegin=\"");
			buffer.append(iniClipAudio);
			buffer.append("\" clipEnd=\"");
			buffer.append(fimClipAudio);
			buffer.append("\" />");
			
			// Limpando a marcação atual
			mainFrame.getTimeLineEditor().limparMarcacao();
		}
		buffer.append("\n</par>\n");
		buffer.append(fimAuxPar);

		String parXml = buffer.toString();

		// Add a sequencia conforme a ordem da prosa inserindo no nodo pai
		NavPoint nav = EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado();
		// Uses the NavPoint loaded in the editor panel, not one passed in. The par is appended at
		// the end of its SMIL.
		nav.setCodSmil(nav.getCodSmil().concat(parXml));

	}

	@Override
	public void desfazer() {
		
	}

	@Override
	public void refazer() {
		
	}

}
