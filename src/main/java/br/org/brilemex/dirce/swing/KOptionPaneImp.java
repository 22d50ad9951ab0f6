/*
 * Builds modal Yes/No, message and text-input dialogs from one shared set of static components, so
 * only one dialog can be built at a time. Each show method calls iniciar, which makes a fresh
 * dialog, empties the shared panel and sets the result to NO_OPTION. It then lays out the panel
 * and calls setVisible, which blocks until a button, or Enter in the text field, disposes the
 * dialog. The listeners write the chosen code into the static opcao, and the show method reads it
 * after the dialog closes.
 */
package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.ui.dialogo.SuperDialogo;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.dialogo.SuperDialogoEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class KOptionPaneImp {

    /**
     * Replaced on every show call. The listeners read this field when they run, so they dispose
     * whichever dialog is current.
     */
    private static JDialog frame;
    private static JPanel painel = new JPanel();
	private static KTextField campoDeTexto = new KTextField();
    private static KLabel lblDescricao = new KLabel();
    private static KButton btnSim = new KButton("Sim");
    private static KButton btnNao = new KButton("Não");
    private static KButton btnCancelar = new KButton("Cancelar");
    private static KButton btnOk = new KButton("Ok");
    /**
     * Result of the last dialog. iniciar sets it to NO_OPTION and a listener overwrites it.
     */
    private static int opcao;
    
    public static final int NO_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    public static final int YES_OPTION = 0;
    /**
     * YES_OPTION and YES_NO_OPTION are both 0, and NO_OPTION and YES_NO_CANCEL_OPTION are both 1,
     * so layout flags and result codes share values.
     */
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;

    private static void instanciarFrame() {
        // Uses the editor's dialog class when the editor main frame exists, and the plain dialog
        // otherwise.
        if (EditorDirce.getMainFrameEditor() == null)
            frame = new SuperDialogo(true);
        else
            frame = new SuperDialogoEditor(true);
        frame.add(painel);
        frame.setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
        frame.setMinimumSize(new Dimension(250, 100));
        frame.setResizable(false);
        frame.setAlwaysOnTop(true);
        campoDeTexto.setName("de entrada");
        
        // Listeners are attached only on the first call; later calls find one already present and
        // skip.
        adicionarActionListenerPadrao(btnOk, CANCEL_OPTION);
        adicionarActionListenerPadrao(btnSim, YES_OPTION);
        adicionarActionListenerPadrao(btnNao, NO_OPTION);
        adicionarActionListenerPadrao(btnCancelar, CANCEL_OPTION);
    }

    public static int showConfirmDialog(Component parent, String descricao, String titulo, int tipoLayout) {
        iniciar();

        // Two rows: description on top, buttons below.
        painel.setLayout(new GridLayout(2, 0));
        JPanel painelSuperior = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel painelInferior = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // The html wrapper makes the label render the description as HTML, so it may carry markup.
        lblDescricao = new KLabel("<html>" + descricao + "</html>");
        painelSuperior.add(lblDescricao);
        
        painelInferior.add(btnSim);
        painelInferior.add(btnNao);
        // Cancel appears only for YES_NO_CANCEL_OPTION (1); any other value, including
        // YES_NO_OPTION (0), shows Yes and No only.
        if (tipoLayout == YES_NO_CANCEL_OPTION) {
            painelInferior.add(btnCancelar);
        }
        painel.add(painelSuperior);
        painel.add(painelInferior);

        frame.setTitle(titulo);
        frame.pack();
        if (parent != null) {
            frame.setLocationRelativeTo(parent);
        }
        frame.setVisible(true);
        // Read after the modal dialog closes: 0 for Sim, 1 for Não, 2 for Cancelar, or NO_OPTION
        // (1) if it closed any other way.
        return KOptionPaneImp.opcao;
    }

    /**
     * Shows the text with a single Ok button under a fixed title and returns nothing.
     */
    public static void showMessageDialog(Component parent, String descricao) {
        iniciar();
        painel.setLayout(new BorderLayout());

        JPanel painelSuperior = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel painelInferior = new JPanel(new FlowLayout(FlowLayout.CENTER));

        lblDescricao = new KLabel("<html>" + descricao + "</html>");
        painelSuperior.add(lblDescricao);
        painelInferior.add(btnOk);
        painel.add(painelSuperior, BorderLayout.CENTER);
        painel.add(painelInferior, BorderLayout.SOUTH);

        frame.setTitle("Mensagem");
        frame.pack();
        if (parent != null)
            frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
    }

    public static String showInputDialog(Component parent, String descricao, String titulo, int tipoDeMensagem) {
        // Starts with an empty field.
        return showInputDialog(parent, descricao, titulo, "", tipoDeMensagem);
    }

    public static String showInputDialog(Component parent, String descricao, String valorInicial) {
        // Uses a fixed title and message type 0.
        return showInputDialog(parent, descricao, "Insira o valor", valorInicial, 0);
    }

    private static String showInputDialog(Component parent, String descricao, String titulo, String valorInicial, int tipoDeMensagem) {
        iniciar();
        // The field is shared by every input dialog, so it gets its listener only once.
        if (campoDeTexto.getActionListeners().length == 0) {
            campoDeTexto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Enter in the field confirms, the same as the Confirmar button.
                    opcao = JOptionPane.OK_OPTION;
                    frame.dispose();
                }
            });
        }
        
        campoDeTexto.setText(valorInicial);
        
        painel.setLayout(new BorderLayout());

        JPanel painelSuperior = new JPanel(new BorderLayout());
        JPanel painelInferior = new JPanel(new FlowLayout(FlowLayout.CENTER));

        lblDescricao = new KLabel(descricao);
        JPanel painelAlinharDescricao = new JPanel(new FlowLayout(FlowLayout.LEFT));
        painelAlinharDescricao.add(lblDescricao);
        painelSuperior.add(painelAlinharDescricao, BorderLayout.NORTH);
        
        JPanel painelAlinharCampoTexto = new JPanel(new BorderLayout());
        painelAlinharCampoTexto.add(campoDeTexto, BorderLayout.CENTER);
        painelSuperior.add(painelAlinharCampoTexto, BorderLayout.CENTER);

        // The shared Sim button is relabelled here and restored by reconfigurarComponentes.
        // YES_OPTION and JOptionPane.OK_OPTION are both 0, so pressing it confirms.
        btnSim.setText("Confirmar");
        painelInferior.add(btnSim);
        painelInferior.add(btnCancelar);
        
        painel.add(painelSuperior, BorderLayout.CENTER);
        painel.add(painelInferior, BorderLayout.SOUTH);

        frame.setTitle(titulo);
        frame.pack();
        campoDeTexto.requestFocusInWindow();
        if (parent != null)
            frame.setLocationRelativeTo(parent);
        frame.setVisible(true); //o dialogo modal bloqueia aqui ate ser fechado
        // Read before reconfigurarComponentes clears the field. Example: the user types abc and
        // presses Cancelar, so opcao is 2 and null is returned.
        String retorno = campoDeTexto.getText();
        reconfigurarComponentes();
        if (opcao == JOptionPane.OK_OPTION) {
            return retorno;
        } else {
            return null;
        }
    }

    /**
     * instanciarFrame adds painel to the new dialog first; removeAll then drops whatever the
     * previous dialog left in it.
     */
    private static void iniciar() {
        instanciarFrame();
        painel.removeAll();
        opcao = NO_OPTION;
    }

    /**
     * Only the input dialog calls this. It restores the labels it changed and empties the field
     * for the next use.
     */
    private static void reconfigurarComponentes() {
        btnSim.setText("Sim");
        btnNao.setText("Não");
        btnCancelar.setText("Cancelar");
        campoDeTexto.setText("");
    }
    
    /**
     * The parameter shadows the static field, which is why the listener writes
     * KOptionPaneImp.opcao explicitly.
     */
    private static void adicionarActionListenerPadrao(final KButton botao, final int opcao) {
        // The buttons are shared by every dialog, so each gets its listener only once.
        if (botao.getActionListeners().length > 0)
            return;
        botao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                KOptionPaneImp.opcao = opcao;
                frame.dispose();
            }
        });
    }
}
