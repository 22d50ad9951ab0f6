/*
 * Menu item that, when chosen or on Ctrl+numpad 2, asks the editor's navigation controller to
 * pause; failures are logged and shown in a dialog over the main frame.
 */
package br.org.brilemex.editordirce.ui.menu.reproducao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class PausarMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(PausarMenuItem.class);
    public PausarMenuItem() {
        setText("Pausar");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                try {
                	ControladorDeNavegacaoEditor.getInstanceEditor().pausar();
                } catch (Exception e) {
                    logger.error("Erro: " + e.getMessage(), e);
                    KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: " + e.getLocalizedMessage());	
                }
            }
        });
        setEnabled(true);
        // The accelerator pairs Ctrl with a numeric keypad key; across the playback items, Ctrl
        // plus keypad keys 0, 1, 2, 4, 5, 7 and 8 cover play, stop, pause, back, advance, back a
        // lot and advance a lot.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, KeyEvent.CTRL_MASK));
    }

}
