package br.org.brilemex.editordirce.ui.acessoriosEditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager and both actions are static, so every instance shares one undo history.
 */
public class DesfazerRefazerEditor implements UndoableEditListener {
	public static UndoAction undoAction = new UndoAction();
	public static RedoAction redoAction = new RedoAction();
	public static UndoManager undoManager = new UndoManager();
	public boolean listen = true;

	public void undoableEditHappened(UndoableEditEvent e) {
		UndoableEdit undoable = e.getEdit();
		// Only record the edit if listen is true
		if (listen) {
			// Desconsidera as alterações relativas a mudanças de estilo
			if (!undoable.getPresentationName().startsWith("style")){ 
				undoManager.addEdit(undoable);
				// Both states are refreshed because UndoManager drops pending redos when a new
				// edit is added.
				undoAction.updateUndoState();
				redoAction.updateRedoState();
			}
		}
	}
	
	/**
	 * Zera o historico das ações de Desfazer/Refazer
	 */
	public void zerarHistoricoDoEditor(){
		undoManager.discardAllEdits();
	}
	
}
