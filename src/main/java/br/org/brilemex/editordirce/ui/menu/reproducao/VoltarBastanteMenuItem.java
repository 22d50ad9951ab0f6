/*
 * Menu item that, when chosen or on Ctrl+numpad 7, asks the editor's navigation controller to go
 * back a large step and passes the event's timestamp; it is the counterpart of the Ctrl+numpad 8
 * item.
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
 * Classe que representa o menu item para voltar muitos segundos
 * 
 */
public class VoltarBastanteMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(VoltarBastanteMenuItem.class);

    public VoltarBastanteMenuItem() {
        setText("Voltar bastante");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                try {
                    ControladorDeNavegacaoEditor.getInstanceEditor().voltarBastante(evento.getWhen());
                } catch (Exception e) {
                    // On any exception, the message is logged with the stack trace and the
                    // localized message is shown over the main editor frame, after which the
                    // listener returns normally.
                    logger.error("Erro: " + e.getMessage(), e);
                    KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: "
                            + e.getLocalizedMessage());
                }
            }

        });
        setEnabled(true);
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, KeyEvent.CTRL_MASK));
    }

}
