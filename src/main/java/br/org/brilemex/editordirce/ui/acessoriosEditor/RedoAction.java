/*
 * Swing action that redoes the last undone edit in the undo manager shared through
 * DesfazerRefazerEditor, then refreshes its own enabled state and that of the undo action.
 */
package br.org.brilemex.editordirce.ui.acessoriosEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

public class RedoAction extends AbstractAction {

    public RedoAction() {
        super("Redo");
        // Starts disabled because there is nothing to redo yet.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // A failed redo is only printed, and both actions are still refreshed after it.
        try {
        	DesfazerRefazerEditor.undoManager.redo();
        } catch (CannotRedoException ex) {
            System.out.println("Imposivel refazer: " + ex);
        }       
        updateRedoState();
        DesfazerRefazerEditor.undoAction.updateUndoState();
        }
       

    protected void updateRedoState() {
        setEnabled(DesfazerRefazerEditor.undoManager.canRedo());
    }
}
