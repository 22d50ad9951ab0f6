/*
 * Shows a message dialog, over the editor's main frame, explaining that a save failed because of
 * errors in the XML structure. Building the object is what shows the dialog.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.TratadorDeSaxException;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import org.xml.sax.SAXParseException;

public class VisualizadorDeDetalhesDaException{
	public VisualizadorDeDetalhesDaException(SAXParseException e, boolean mostrarLinhaDoErro){
		TratadorDeSaxException tratadorDeException = ControladorDeRecursosEditor.getInstance().getTratadorDeException();
		// The explanation comes from the shared SAX exception handler's final message, not from
		// the exception passed in.
		String mensagem = tratadorDeException.getMensagemDeErroFinal();		
		
		// For a chapter, the dialog also gives the exception's line and column; for the whole
		// book, only the handler's message is shown and e is not read.
		if (mostrarLinhaDoErro){
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), 
					  "O capítulo em edição não pode ser salvo, existem erros em sua estrutura.<br><br>Causa:<br><br>"
					+ "\t" 
					+ mensagem
					+ "<br><br>"
					+ "Linha: " + e.getLineNumber() + " Coluna: " + e.getColumnNumber());
		}else{
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), 
					  "O livro não pôde ser salvo, existem erros em sua estrutura.<br><br>Causa:<br><br>"
					+ mensagem);
		}
	}
}
