/*
 * Opens the playback preferences as an application-modal dialog holding a single
 * PreferenciasReproducao panel, whose controls save each change as it happens. Because the
 * modality is set before setVisible is called last, the constructor returns only after the dialog
 * is closed.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JPanel;

public class PreferenciasDialogo extends SuperDialogo {

    private static final long serialVersionUID = 1L;
    protected ControladorDePropriedades controladorDePropriedades;

    public PreferenciasDialogo() {
        super();

        controladorDePropriedades = ControladorDePropriedades.getInstance();

        JPanel abaDeReproducao = new PreferenciasReproducao();
        add(abaDeReproducao);

        setTitle("Preferências de Reprodução");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // A width of 400 with a height of 0 fixes a minimum width and leaves pack to choose the
        // height.
        setMinimumSize(new Dimension(400, 0));

        pack();

        setLocationRelativeTo(Dirce.getMainFrame());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setVisible(true);

    }

}
