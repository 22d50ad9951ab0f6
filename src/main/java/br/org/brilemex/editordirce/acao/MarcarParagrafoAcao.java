package br.org.brilemex.editordirce.acao;

import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;

/**
 * Wraps the selection in a new p with a fresh id and appends an empty seq with the same id to
 * navPoint's SMIL.
 */
public class MarcarParagrafoAcao extends SuperAcao {

	NavPoint navPoint;
	String id;
	
	
	public MarcarParagrafoAcao(NavPoint navPoint) {
		
		try {
			this.navPoint = navPoint;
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
		//obtendo o editor de código atual
		EditorDeCodigo editorDeCodigo = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
		
		// Obtendo a string que o usuário selecionou
		String contentSelected = editorDeCodigo.getSelectedText();
		//Pegando uma id unica para este parágrafo
		id = ControladorDeRecursosEditor.getInstance().getProximoId();
		
		
		// Without a selection the p is created empty.
		String parXml = "<p id=\"" + id + "\">\n" + ((contentSelected != null)? contentSelected :"")+ "\n</p>\n";
			
		//obtendo o conteúdo atual do editor de texto
		String conteudo = editorDeCodigo.getText();
		
		int position = editorDeCodigo.getCaretPosition();
		
		if (editorDeCodigo.getSelectedText() != null){
			//Caso o usuário selecionou alguma seção e indicou um parágrafo dentro do outro, 
			//insere o novo parágrafo após o atual e remove a seleção.
			if (editorDeCodigo.isEntreTag(conteudo, position, "p")){
				// +4 skips "</p>" so the new paragraph follows the current one. Without a closing
				// tag it goes at the caret. The selection is then removed because its text is
				// already in the new p.
				int pos = conteudo.indexOf("</p>", position);
				if(pos == -1) pos = position; else pos += 4;
				editorDeCodigo.insert("\n"+parXml,pos);
				editorDeCodigo.replaceSelection("");
			}
			else
				editorDeCodigo.replaceSelection(parXml);
		}
		else{
			//se usuário está propositando criando um novo parágrafo dentro de outro, deve inserir 
			//na linha de baixo
			if (editorDeCodigo.isEntreTag(conteudo, position, "p")){
				int pos = conteudo.indexOf("</p>", position);
				if(pos == -1) pos = position; else pos += 4;
				editorDeCodigo.insert("\n"+parXml,pos);
			}
			else //se insere no lugar do cursor
				editorDeCodigo.insert(parXml, editorDeCodigo.getCaretPosition());
		}
			
		
		//Inserindo a tag seq correspondente no smil
		String codSeq ="<seq id=\"" + id +"\" > </seq>\n";
		
		// Appended at the end of the SMIL, whatever the position in the text.
		navPoint.setCodSmil(navPoint.getCodSmil().concat(codSeq));

	}

	@Override
	public void desfazer() {
		
	}

	@Override
	public void refazer() {
		
	}


	/**
	 * Null if the action failed before an id was taken.
	 */
	public String getId() {
		return this.id;
	}

}
