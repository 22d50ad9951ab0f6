/*
 * Shows an about dialog with the program name, version, identifier and a contributor list rendered
 * as HTML in a label, and an OK button that disposes it. It extends JDialog directly rather than
 * SuperDialogo, so opening it neither pauses playback nor binds Escape to close. The constructor
 * shows the dialog at a fixed size of 400 by 300, centred on the main frame. The nested ImagePanel
 * paints a single image at its natural size.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.swing.ImageIO;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SobreDialogo extends JDialog {
    private static final long serialVersionUID = -3976316938397739508L;

    public SobreDialogo() {
        super();

        // A relative File path is resolved against the working directory, so the icon is found
        // only when the program runs from the folder that contains icones.
        setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setFocusableWindowState(true);
        setLayout(new BorderLayout());
        setResizable(false);
        setTitle("Sobre o " + Dirce.PROG_NOME);

        final JPanel jpTextoImagem = new JPanel();

        jpTextoImagem.setLayout(new BorderLayout());

        final JPanel jpTexto = new JPanel();

        jpTexto.setBackground(Color.WHITE);
        jpTexto.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        jpTexto.setLayout(new BorderLayout());

        // The html wrapper lets the label lay out the br line breaks and the indented contributor
        // block.
        final String texto = "<html>" + Dirce.PROG_NOME + "<br> Versão: 1.0 <br> " + "Identificador: "
                + ControladorDePropriedades.VERSAO_ATUAL + " <br>"

                + "<br>Contribuidores: <br>" + "<blockquote>"
                + "Maria Clara Nunes<br> "
                + "Pedro Henrique Alves<br> "
                + "Carla Beatriz Mendes<br> "
                + "Rafael Costa Teixeira<br> "
                + "</blockquote>"
                + "</html>";

        final KLabel versao = new KLabel(texto);
        // Not opaque, so the white background of jpTexto shows through behind the text.
        versao.setOpaque(false);

        jpTexto.add(versao, BorderLayout.CENTER);

        jpTextoImagem.add(jpTexto, BorderLayout.CENTER);

        final JPanel jpOk = new JPanel();
        jpOk.setBackground(Color.WHITE);

        final KButton ok = new KButton("OK");

        jpOk.add(ok);

        // The OK row sits in the south slot of the text panel, below the text, with a matching
        // white background.
        jpTexto.add(jpOk, BorderLayout.SOUTH);

        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SobreDialogo.this.dispose();
            }
        });

        add(jpTextoImagem, BorderLayout.CENTER);

        // The size is fixed and the dialog is not resizable, and pack is not called, so text
        // longer than fits is cut off instead of growing the window.
        setSize(new Dimension(400, 300));
        setMinimumSize(new Dimension(400, 300));
        setLocationRelativeTo(Dirce.getMainFrame());
        setVisible(true);
    }

    class ImagePanel extends JPanel {

        private static final long serialVersionUID = -2004100766036225702L;
        private Image img;

        public ImagePanel(String img) {
            // ImageIcon loads the image fully before returning, so the width and height read in
            // the other constructor are already known.
            this(new ImageIcon(img).getImage());
        }

        public ImagePanel(Image img) {

            this.img = img;
            // Preferred, minimum, maximum and current size are all set to the image size, so
            // layouts keep the panel exactly that size.
            final Dimension size = new Dimension(img.getWidth(null), img.getHeight(null));
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
            setSize(size);
            setLayout(null);

        }

        @Override
        public void paintComponent(Graphics g) {
            // Draws the image unscaled at the top-left corner.
            g.drawImage(img, 0, 0, null);
        }

    }
}
