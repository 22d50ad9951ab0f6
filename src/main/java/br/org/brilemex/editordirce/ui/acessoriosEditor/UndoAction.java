/*
 * Swing action that undoes the latest edit in the undo manager shared through
 * DesfazerRefazerEditor, then refreshes its own enabled state and that of the redo action.
 */
package br.org.brilemex.editordirce.ui.acessoriosEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

public class UndoAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        try {
        	DesfazerRefazerEditor.undoManager.undo();
        } catch (CannotUndoException ex) {
            System.out.println("Impossivel desfazer: " + ex);
        }
        updateUndoState();
        DesfazerRefazerEditor.redoAction.updateRedoState();
    }

    /**
     * Enabled only while the shared manager holds an edit to undo; it is also called after each
     * edit is recorded.
     */
    protected void updateUndoState() {
        setEnabled(DesfazerRefazerEditor.undoManager.canUndo());
    }
}
