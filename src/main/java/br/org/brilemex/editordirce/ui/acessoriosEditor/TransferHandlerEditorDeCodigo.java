/*
 * Wraps another TransferHandler for the code editor. Exports, the drag icon, source actions and
 * the canImport check all pass straight to the wrapped handler; only importData is handled here. A
 * pasted or dropped string that the resource controller reports as an image starts an
 * InserirImagemAcao. Any other string replaces the current selection in the editor.
 */
package br.org.brilemex.editordirce.ui.acessoriosEditor;

import br.org.brilemex.editordirce.acao.InserirImagemAcao;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TransferHandlerEditorDeCodigo extends TransferHandler{
	private static final long serialVersionUID = -8447151567957307431L;
	
	ControladorDeRecursosEditor controladorDeRecursosEditor = ControladorDeRecursosEditor.getInstance();
    TransferHandler wrappedHandler;
    
    static DataFlavor stringFlavorArray[] = { DataFlavor.stringFlavor };
    
    
    @Override
    public boolean importData(JComponent component, Transferable transferable) {
    	try{
    		// The cast expects the handler to sit on an EditorDeCodigo; any other component raises
    		// ClassCastException, which the catch turns into false.
    		EditorDeCodigo editorCodigo = (EditorDeCodigo) component;
    		
	    		// Only the plain string flavor is read, so a transfer that lacks it fails into the
	    		// catch.
	    		String dado = (String)transferable.getTransferData(DataFlavor.stringFlavor);
	    		
	    		if (controladorDeRecursosEditor.isImagem(dado))
	    			new InserirImagemAcao(dado);
	    		else
	    			editorCodigo.replaceSelection(dado);
			
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Nothing was inserted, so a move drag must not delete its source text.
    		return false;
    	}
    	
    	// Returning true reports that the data was taken, which lets a move drag remove its
    	// source.
    	return true;
    }
    
    /**
     * The wrapped handler is required up front, because every delegating method calls it without a
     * null check.
     */
    public TransferHandlerEditorDeCodigo(TransferHandler wrappedHandler) {
        if (wrappedHandler == null) {
            throw new NullPointerException();
        }

        this.wrappedHandler = wrappedHandler;
    }

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        	if (wrappedHandler.canImport(c, flavors))
        		return true;
        return false;
    }

	
    public void exportAsDrag(JComponent c, InputEvent e, int action) {
        wrappedHandler.exportAsDrag(c, e, action);
    }

    public void exportToClipboard(JComponent c, Clipboard clip, int action) {
        wrappedHandler.exportToClipboard(c, clip, action);
    }

    public int getSourceActions(JComponent c) {
        return wrappedHandler.getSourceActions(c);
    }

    public Icon getVisualRepresentation(Transferable t) {
        return wrappedHandler.getVisualRepresentation(t);
    }

}
