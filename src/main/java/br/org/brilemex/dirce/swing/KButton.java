package br.org.brilemex.dirce.swing;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * <p>Classe KButton.</p>
 *<p>Sobrepoe a classe javax.swing.JButton para melhorar a acessibilidade.</p>
 */
public class KButton extends JButton implements KComponenteParaTTS {

	private static final long serialVersionUID = 1L;
    /**
     * Indica se o botao deve ter acao de TTS quando pressionado com o mouse
     */
    private boolean falarComMouse = true;

	/**
	 *  ignorarTTS faz o proximo ganho de foco nao ser falado pelo TTS
	 */
	private boolean ignorarTTS = false;

    /**
     * Texto a ser falado pelo TTS; se nulo, usa o texto ou o nome do botao
     */
	private String textoParaFalar = null;

	/**
	 * <p>Construtor do objeto KButton.</p>
	 * @param txt texto simples
	 */
	public KButton(String txt){
		super(txt);
		// KFocusListener registers itself on this button in its own constructor, so the returned
		// reference is not kept.
		new KFocusListener(this);
        adicionarMouseListener();
	}

	/**
	 * <p>Construtor do objeto KButton.</p>
	 * @param conteudo texto ou html do conteudo
	 * @param textoParaFalar texto para ser falado pelo TTS
	 */
	public KButton(String conteudo, String textoParaFalar){
		super(conteudo);
		this.textoParaFalar = textoParaFalar;
		new KFocusListener(this);
        adicionarMouseListener();
	}

	public KButton(){
		new KFocusListener(this);
        adicionarMouseListener();
	}

	/**
	 * Icon button with no text, so its spoken text falls back to its name. Preferred, minimum and
	 * maximum size are all w by h, so layouts keep it at exactly that size.
	 */
	public KButton(String nome, ImageIcon imagem, int w, int h){
		setName(nome);
		setIcon(imagem);
		Dimension dm = new Dimension(w,h);
		setPreferredSize(dm);
		setMaximumSize(dm);
		setMinimumSize(dm);
		setFocusPainted(true);
		new KFocusListener(this);
        adicionarMouseListener();
	}

    /**
     * @return O texto para o sintetizador de voz que deve ser falado quando o componente recebe o foco.
     */
	public String getTextoParaFalar(){
		// Priority: an explicit textoParaFalar, then the button text if it is not blank, then the
		// component name.
		return (textoParaFalar != null? textoParaFalar : ((getText() == null || getText().trim().length() == 0)? getName() : getText()));
	}

    /**
     * @param textoParaFalar o textoParaFalar a ser definido
     */
    public void setTextoParaFalar(String textoParaFalar) {
        this.textoParaFalar = textoParaFalar;
    }

    private void adicionarMouseListener() {
        addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e) {}
            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}
            // When mouse speech is off, a press marks the next focus gain as silent.
            // KFocusListener clears the mark when it consumes it. If no focus gain follows, the
            // mark stays set until the next one.
            public void mousePressed(MouseEvent e) {
                if(!falarComMouse)
                    ignorarTTS = true;
            }
            public void mouseReleased(MouseEvent e) {}
        });
    }

	public void setIgnorarTTS(boolean ignorarTTS) {
		this.ignorarTTS = ignorarTTS;
	}

	public boolean isIgnorarTTS() {
		return ignorarTTS;
	}

    /**
     * @param falarComMouse o falarComMouse a ser definido
     */
    public void setFalarComMouse(boolean falarComMouse) {
        this.falarComMouse = falarComMouse;
    }

    /**
     * @return o falarComMouse
     */
    public boolean isFalarComMouse() {
        return falarComMouse;
    }

}
