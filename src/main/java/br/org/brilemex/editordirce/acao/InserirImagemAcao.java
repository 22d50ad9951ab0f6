/*
 * Inserts an image into the loaded NavPoint's code. It asks for a required description, writes an
 * img tag with a fresh id at the selection, and appends a matching SMIL par to the NavPoint. It
 * then places the description on the next line, selects it, and passes the loaded NavPoint with
 * prodnote to MarcarNotaAcao. The constructor does nothing when no NavPoint is loaded, and undo
 * and redo are empty.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;

import org.apache.log4j.helpers.Transform;

public class InserirImagemAcao extends SuperAcao {

	private String nomeImg = "";

	public InserirImagemAcao(String img) throws AcaoException {
		super();
		if(EditorDirce.getMainFrameEditor().getPainelDeEditores()
				.getNavPointCarregado() != null) {
			this.nomeImg = img;
			executarImplementado();
		}
	}

	@Override
	protected void executarImplementado() throws AcaoException {
		EditorDeCodigo editorDeCodigo = EditorDirce.getMainFrameEditor().getPainelDeEditores()
				.getEditorDeCodigo();
		String imgMontada = "";
		// Images are refused when the caret is inside a tag.
		if (!editorDeCodigo.isDentroDeTag()) {
			String descricao = KOptionPane.showInputDialog(
					EditorDirce.getMainFrameEditor(),
					"Insira uma descrição para a imagem", "Inserir imagem",
					0);
			// A cancelled dialog returns null and an empty entry returns an empty string; both
			// stop here with nothing inserted.
			if (descricao == null || descricao.equals("")) {
				KOptionPane
						.showMessageDialog(EditorDirce.getMainFrameEditor(),
								"A descrição de uma imagem é obrigatória.");
				return;
			}else{
				// Written as markup both in the alt attribute and as the prodnote text.
				descricao = Transform.escapeTags(descricao);
				imgMontada = montarTagIMG(nomeImg, descricao);
				// extrai o id gerado para a tag img
				inserirImgParNoSmilAtual(imgMontada.replaceAll("<img[^>]*id=\"([^\"]*)\".*/>", "$1"), nomeImg);
				editorDeCodigo.replaceSelection(imgMontada);
				int pos = editorDeCodigo.getCaretPosition();
				editorDeCodigo.insert("\n" + descricao, pos);
				// Selects the description just inserted after the newline; with pos 100 and a
				// three-letter description, the selection runs from 101 to 104.
				editorDeCodigo.setSelectionStart(pos+1);
				editorDeCodigo.setSelectionEnd(pos+descricao.length()+1);
				new MarcarNotaAcao(EditorDirce.getMainFrameEditor().getPainelDeEditores()
						.getNavPointCarregado(), "prodnote");
			}
			
		} else {
			KOptionPane
					.showMessageDialog(EditorDirce.getMainFrameEditor(),
							"Imagens não podem ser inseridas dentro de tags &lt; &gt; ou antes do título do capítulo.");
		}
		
	}

	public String montarTagIMG(String nome, String descricao) {
		// Each call takes a new id from the resource controller.
		return "<img src=\"img/" + nome + "\" alt=\"" + descricao + "\" id=\""+ControladorDeRecursosEditor.getInstance().getProximoId()+"\"/>";
	}	
	
	public void inserirImgParNoSmilAtual(String id, String nome){
		EditorDeCodigo editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
		String conteudo = editor.getText();
		int position = editor.getCaretPosition();
		String idP = null;
		String iniAuxPar = "";
		String fimAuxPar = "";
		// Outside a p element, the par is wrapped in a seq with its own new id.
		if(!editor.isEntreTag(conteudo, position, "p")){
			idP = ControladorDeRecursosEditor.getInstance().getProximoId();
			iniAuxPar = "<seq id=\"" + idP + "\" >\n\t";
			fimAuxPar = "\n</seq>";
		}
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(iniAuxPar);		
		
		buffer.append("\n<par id=\""); 
		buffer.append(id);
		buffer.append("\" class=\"img\" >\n");
		
		buffer.append("\t<img src=\""); 
		buffer.append("img/"); 
		buffer.append(nome);
		buffer.append("\" />\n");
		
		buffer.append("\n</par>\n");
		
		buffer.append(fimAuxPar);
		
		NavPoint nav = EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado();
		// Appends to the NavPoint's SMIL code, so the order of calls sets the order of the pars.
		nav.setCodSmil(nav.getCodSmil().concat(buffer.toString()));
	}
	
	@Override
	public void desfazer() {
	}

	@Override
	public void refazer() {
	}

	@Override
	protected boolean travarInterface() {
		return false;
	}

}
