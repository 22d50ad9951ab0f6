/*
 * Base dialog that pauses a playing book when it opens and records the book state it found. init
 * reads the state from ControladorDeSom, pauses through ControladorDeNavegacao if the book was
 * playing, registers one window listener shared by all instances, and sets dispose-on-close. The
 * no-argument and frame constructors always run init, while the boolean constructor runs it only
 * when asked. Subclasses override acoesCloseWindowSpec with their own close actions, and
 * chamaAcoesCloseWindowSpec invokes that hook on a given dialog. createRootPane binds Escape to
 * dispose for every subclass.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.ImageIO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class SuperDialogo extends JDialog {
    private static final long serialVersionUID = -6312284473968327811L;
    protected ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();
    /**
     * Stays PARADO until init records the real state, so a dialog built with init set to false
     * reports PARADO.
     */
    protected int estadoDoLivroOriginal = ControladorDeSom.PARADO;
    /**
     * One listener instance shared by every dialog; it takes the dialog from each event.
     */
    private static MyWindowListener windowListener = new MyWindowListener();
    public SuperDialogo() {
        super();
        init();
    }

    public SuperDialogo(JFrame mainFrame, String titulo, boolean modal) {
        super(mainFrame, titulo, modal);
        init();
    }

    /**
     * This constructor does not call super with arguments and sets the icon itself; init sets it
     * again when it runs.
     */
    public SuperDialogo(boolean init) {
        setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
        if(init)
        	init();
    }

    public void init() {
        setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
        // The state is read before pausing, so getEstadoDoLivroOriginal reports how the book was
        // before this dialog opened.
        estadoDoLivroOriginal = controladorDeSom.getEstadoLivro();
        // pausa o livro se estiver tocando
        if (estadoDoLivroOriginal == ControladorDeSom.TOCANDO) {
            ControladorDeNavegacao.getInstance().pausar();
        }

        // monitora caso a janela seja fechada por outros meios para registrar
        // um estadoDoLivro
        windowListener.setSuperDialogo(this);
        // The listener is one static instance, so every dialog registers the same object after
        // handing it this dialog.
        addWindowListener(windowListener);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Detaches the shared listener from this one dialog only; other dialogs keep it.
     */
    public static void removerListener(SuperDialogo s) {
        s.removeWindowListener(windowListener);
    }

    protected static void chamaAcoesCloseWindowSpec(SuperDialogo s) {
        s.acoesCloseWindowSpec();
    }

    /**
     * Empty by default; subclasses override it with the actions they need when the window listener
     * fires.
     */
    protected void acoesCloseWindowSpec() {
        // aqui vao as acoes especificas de cada dialogo quando o WindowListener
        // e disparado
    }

    /**
     * JDialog builds its root pane through this method during construction, so the Escape binding
     * exists in every subclass even before init. WHEN_IN_FOCUSED_WINDOW makes Escape dispose the
     * dialog whichever component inside it has focus.
     */
    @Override
    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(actionListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Returns the book state captured by init, or PARADO if init never ran.
     */
    public int getEstadoDoLivroOriginal() {
        return estadoDoLivroOriginal;
    }

}
