package br.org.brilemex.dirce.swing;

import javax.swing.JMenu;

/**
 * <p>Sobrepoe a classe javax.swing.JMenu para melhorar a acessibilidade.</p>
 */
public class KMenu extends JMenu implements KComponenteParaTTS {

    private static final long serialVersionUID = -5253771176235937306L;

    /**
     * <p>Construtor do KMenu.</p>
     */
    public KMenu() {
        super();
        new KFocusListener(this);
    }

    /**
     * <p>Construtor do KMenu.</p>
     *
     * @param text string com o texto que será falado no foco
     */
    public KMenu(String text) {
        super();
        setText(text);
        new KFocusListener(this);
    }

    /**
     * @return O texto para o sintetizador de voz que deve ser falado quando o componente recebe o foco.
     */
    public String getTextoParaFalar() {
        // Spoken when the menu is selected or opened, through KFocusListener's menuSelected.
        return getText();
    }
}
