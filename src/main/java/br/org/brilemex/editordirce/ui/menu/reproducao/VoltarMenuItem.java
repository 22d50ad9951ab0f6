/*
 * Menu item that, when chosen or on Ctrl+numpad 4, asks the editor's navigation controller to go
 * back without passing an event time; it mirrors the Ctrl+numpad 5 advance item.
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

/**
 * Classe que representa o menu item para voltar alguns segundos durante o
 * Controle
 * 
 */

public class VoltarMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(VoltarMenuItem.class);

    public VoltarMenuItem() {
        setText("Voltar");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                try {
                    ControladorDeNavegacaoEditor.getInstanceEditor().voltar();
                } catch (Exception e) {
                    // Exceptions are caught here rather than left to the event thread: each is
                    // logged with its stack trace, and its localized message is shown in a dialog
                    // over the main frame.
                    logger.error("Erro: " + e.getMessage(), e);
                    KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: "
                            + e.getLocalizedMessage());
                }
            }
        });
        setEnabled(true);
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, KeyEvent.CTRL_MASK));
    }

}
