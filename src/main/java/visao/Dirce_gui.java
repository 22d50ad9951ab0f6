/*
 * Builds and shows the main window: a fixed-size frame with a menu bar of nine menus, a read-only
 * text pane, a set of buttons and a volume slider, all placed at absolute pixel positions. The
 * constructor runs initComponents to create the components and arrange them on frame1, then makes
 * frame1 visible. The class itself extends AWT Frame but is never shown; it acts as the action
 * listener registered on the Abrir button. When that button fires, actionPerformed matches its
 * action command and constructs HTMLLocalFileChooser, which opens a file dialog limited to .ncc
 * and .ncx files.
 */
package visao;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

/**
 * The visible window is the frame1 field, not this Frame; this instance holds the component fields
 * and receives events from whatever registered it with addActionListener(this).
 */
public class Dirce_gui extends Frame implements ActionListener{

    /**
     * Frame implements Serializable, hence the explicit version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Building everything before setVisible means the window first appears fully laid out; the
     * constructor returns while frame1 stays open.
     */
    public Dirce_gui() {
        initComponents();
        frame1.setVisible(true);
	}

    /**
     * Order of work: create components, wire the Abrir button to this listener, then configure
     * frame1 (menus, a null-layout content pane with explicit bounds, a computed preferred size)
     * and finally set the window's size and position.
     */
    private void initComponents() {
        frame1 = new JFrame();
        menuBar2 = new JMenuBar();
        menu2 = new JMenu();
        menuItem1 = new JMenuItem();
        menuItem2 = new JMenuItem();
        menuItem3 = new JMenuItem();
        menu3 = new JMenu();
        menuItem4 = new JMenuItem();
        menu4 = new JMenu();
        menuItem5 = new JMenuItem();
        menu5 = new JMenu();
        menuItem6 = new JMenuItem();
        menu6 = new JMenu();
        menuItem7 = new JMenuItem();
        menu7 = new JMenu();
        menuItem8 = new JMenuItem();
        menu8 = new JMenu();
        menuItem9 = new JMenuItem();
        menu9 = new JMenu();
        menuItem10 = new JMenuItem();
        menu10 = new JMenu();
        menuItem11 = new JMenuItem();
        menuItem12 = new JMenuItem();
        scrollPane1 = new JScrollPane();
        textPane1 = new JTextPane();
        button19 = new JButton();
        button16 = new JButton();
        button13 = new JButton();
        button12 = new JButton();
        button17 = new JButton();
        button5 = new JButton();
        button9 = new JButton();
        button18 = new JButton();
        button10 = new JButton();
        button1 = new JButton();
        slider1 = new JSlider();
        title2 = new JLabel("Volume");
        title1 = new JLabel("-");
        title3 = new JLabel("+");
        toggleButton1 = new JToggleButton();
        // actionPerformed compares against exactly this string, so the command and that comparison
        // must change together; it happens to match the button's label.
        button19.addActionListener(this);
        button19.setActionCommand("Abrir");

        //======== frame1 ========
        {
            frame1.setTitle("Dirce 1.0");
            // Closing the only window disposes it, so the program ends.
            frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame1.setFocusTraversalPolicyProvider(true);
            Container frame1ContentPane = frame1.getContentPane();
            // With a null layout nothing sizes or positions children automatically, so each
            // component added below needs its own setBounds call or it stays at zero size and
            // cannot be seen.
            frame1ContentPane.setLayout(null);

            //======== menu2 ========
            {
                menu2.setText("Arquivo");

                //---- menuItem1 ----
                menuItem1.setText("text");
                menu2.add(menuItem1);

                //---- menuItem2 ----
                menuItem2.setText("text");
                menu2.add(menuItem2);

                //---- menuItem3 ----
                menuItem3.setText("text");
                menu2.add(menuItem3);
            }
            menuBar2.add(menu2);

            //======== menu3 ========
            {
                menu3.setText("Editar");

                //---- menuItem4 ----
                menuItem4.setText("text");
                menu3.add(menuItem4);
            }
            menuBar2.add(menu3);

            //======== menu4 ========
            {
                menu4.setText("Vis\u00e3o");

                //---- menuItem5 ----
                menuItem5.setText("text");
                menu4.add(menuItem5);
            }
            menuBar2.add(menu4);

            //======== menu5 ========
            {
                menu5.setText("Navega\u00e7\u00e3o");

                //---- menuItem6 ----
                menuItem6.setText("text");
                menu5.add(menuItem6);
            }
            menuBar2.add(menu5);

            //======== menu6 ========
            {
                menu6.setText("Reprodu\u00e7\u00e3o");

                //---- menuItem7 ----
                menuItem7.setText("text");
                menu6.add(menuItem7);
            }
            menuBar2.add(menu6);

            //======== menu7 ========
            {
                menu7.setText("Favoritos");

                //---- menuItem8 ----
                menuItem8.setText("text");
                menu7.add(menuItem8);
            }
            menuBar2.add(menu7);

            //======== menu8 ========
            {
                menu8.setText("Ferramentas");

                //---- menuItem9 ----
                menuItem9.setText("text");
                menu8.add(menuItem9);
            }
            menuBar2.add(menu8);

            //======== menu9 ========
            {
                menu9.setText("Op\u00e7\u00f5es");

                //---- menuItem10 ----
                menuItem10.setText("text");
                menu9.add(menuItem10);
            }
            menuBar2.add(menu9);

            //======== menu10 ========
            {
                menu10.setText("Ajuda");

                //---- menuItem11 ----
                menuItem11.setText("Ajuda   F1");
                // A menu item's action command defaults to its text; setting it explicitly gives a
                // value with a single space instead of the padded label.
                menuItem11.setActionCommand("Ajuda F1");
                menu10.add(menuItem11);

                //---- menuItem12 ----
                menuItem12.setText("Sobre...");
                menu10.add(menuItem12);
            }
            menuBar2.add(menu10);

            // setJMenuBar places the bar above the content pane, so the y coordinates used below
            // are measured from under the menu bar.
            frame1.setJMenuBar(menuBar2);

            //======== scrollPane1 ========
            {

                //---- textPane1 ----
                textPane1.setMinimumSize(new Dimension(50, 20));
                // The user can select but not type into the pane; text can still be set from code.
                textPane1.setEditable(false);
                textPane1.setFont(new Font("Arial", Font.PLAIN, 14));
                scrollPane1.setViewportView(textPane1);
            }
            frame1ContentPane.add(scrollPane1);
            // The scroll pane covers x 25 to 785 and y 60 to 375, which gives the widest right
            // edge found by the preferred-size pass below.
            scrollPane1.setBounds(25, 60, 760, 315);

            //---- button19 ----
            button19.setText("Abrir");
            button19.setToolTipText("Localiza e abre o livro desejado");
            frame1ContentPane.add(button19);
            // Width is fixed at 69 pixels while height follows the look and feel's preferred
            // height; the buttons at y 400 form a row from x 45 to the Info button, which ends at
            // 710 + 60 = 770.
            button19.setBounds(45, 400, 69, button19.getPreferredSize().height);

            //---- button16 ----
            button16.setText("Tocar/Parar");
            button16.setToolTipText("Inicia ou p\u00e1ra a reprodu\u00e7\u00e3o do livro");
            frame1ContentPane.add(button16);
            // Taking both width and height from getPreferredSize lets the button fit its label;
            // only its top-left corner is chosen here.
            button16.setBounds(new Rectangle(new Point(225, 400), button16.getPreferredSize()));

            //---- button13 ----
            button13.setText("Fun\u00e7\u00e3o");
            button13.setToolTipText("Seleciona fun\u00e7\u00e3o");
            frame1ContentPane.add(button13);
            button13.setBounds(460, 400, 75, button13.getPreferredSize().height);

            //---- button12 ----
            button12.setText("Favoritos +");
            button12.setToolTipText("Adiciona favorito");
            frame1ContentPane.add(button12);
            button12.setBounds(new Rectangle(new Point(590, 400), button12.getPreferredSize()));

            //---- button17 ----
            button17.setText("Info");
            button17.setToolTipText("Informa\u00e7\u00f5es sobre o livro");
            frame1ContentPane.add(button17);
            button17.setBounds(710, 400, 60, button17.getPreferredSize().height);

            //---- button5 ----
            button5.setText("Voltar");
            button5.setToolTipText("Retrocede");
            frame1ContentPane.add(button5);
            button5.setBounds(new Rectangle(new Point(155, 400), button5.getPreferredSize()));

            //---- button9 ----
            button9.setText("Correr");
            button9.setToolTipText("Avan\u00e7a");
            frame1ContentPane.add(button9);
            button9.setBounds(new Rectangle(new Point(330, 400), button9.getPreferredSize()));

            //---- button18 ----
            button18.setText("+");
            button18.setToolTipText("Avan\u00e7a fun\u00e7\u00e3o");
            frame1ContentPane.add(button18);
            // The + and - buttons sit one row below Função, at x 515 and 440, on either side of
            // its x of 460.
            button18.setBounds(515, 435, 45, button18.getPreferredSize().height);

            //---- button10 ----
            button10.setText("-");
            button10.setToolTipText("Retrocede fun\u00e7\u00e3o");
            frame1ContentPane.add(button10);
            button10.setBounds(440, 435, 40, button10.getPreferredSize().height);

            //---- button1 ----
            button1.setText("Favoritos -");
            button1.setToolTipText("Remove favorito");
            frame1ContentPane.add(button1);
            button1.setBounds(590, 430, 95, button1.getPreferredSize().height);

            //---- slider1 ----
            slider1.setForeground(new Color(212, 208, 200));
            slider1.setToolTipText("Volume");
            frame1ContentPane.add(slider1);
            // The slider spans x 160 to 389; the '-' and '+' labels below sit near its left and
            // right ends and the Volume label above it at y 435.
            slider1.setBounds(160, 455, 229, slider1.getPreferredSize().height);
            frame1ContentPane.add(title2);
            title2.setBounds(new Rectangle(new Point(255, 435), title2.getPreferredSize()));

            //---- title1 ----
            title1.setFont(new Font("Tahoma", Font.BOLD, 18));
            frame1ContentPane.add(title1);
            title1.setBounds(165, 475, 35, 10);

            //---- title3 ----
            title3.setFont(new Font("Tahoma", Font.BOLD, 18));
            frame1ContentPane.add(title3);
            title3.setBounds(365, 470, title3.getPreferredSize().width, 17);

            {
                // compute preferred size
                Dimension preferredSize = new Dimension();
                // Finds the farthest right and bottom edge of any child. Worked: the scroll pane
                // gives 25 + 760 = 785 and Info gives 770, so width is at least 785; the '+' label
                // gives 470 + 17 = 487, so height is at least 487.
                for(int i = 0; i < frame1ContentPane.getComponentCount(); i++) {
                    Rectangle bounds = frame1ContentPane.getComponent(i).getBounds();
                    preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
                    preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
                }
                // Only the right and bottom insets are added, because child bounds are measured
                // from the container's origin and any left or top inset is already inside their x
                // and y.
                Insets insets = frame1ContentPane.getInsets();
                preferredSize.width += insets.right;
                preferredSize.height += insets.bottom;
                // These sizes matter only where something asks for them, such as pack; the setSize
                // call below sizes the frame directly.
                frame1ContentPane.setMinimumSize(preferredSize);
                frame1ContentPane.setPreferredSize(preferredSize);
            }
            // The size covers title bar, borders and menu bar as well as content, so the content
            // pane itself ends up smaller than 815 by 560.
            frame1.setSize(815, 560);
            // A JFrame created without an owner has a null owner, so this centers the window on
            // the screen.
            frame1.setLocationRelativeTo(frame1.getOwner());

            //---- toggleButton1 ----
            toggleButton1.setText("text");
        }
    }

    /**
     * The instance is not stored; the program keeps running after main returns because a visible
     * Swing window keeps the event dispatch thread alive.
     */
    public static void main(String[] args){
        new Dirce_gui();
    }

    /**
     * Runs on the event dispatch thread, only for components registered with this listener, which
     * in initComponents is button19 alone. The chooser's constructor shows a modal dialog, so this
     * method returns only after the user closes it.
     */
    public void actionPerformed(ActionEvent acao) {

	    String comando = acao.getActionCommand();

        // The new object is discarded; all of its work, including the message on a cancelled
        // selection, happens inside its constructor.
        if (comando.equals("Abrir"))
            new visao.HTMLLocalFileChooser();

    }

    /**
     * Assigned once in initComponents and used only there, apart from frame1, which the
     * constructor also makes visible.
     */
    private JFrame frame1;
    private JMenuBar menuBar2;
    private JMenu menu2;
    private JMenuItem menuItem1;
    private JMenuItem menuItem2;
    private JMenuItem menuItem3;
    private JMenu menu3;
    private JMenuItem menuItem4;
    private JMenu menu4;
    private JMenuItem menuItem5;
    private JMenu menu5;
    private JMenuItem menuItem6;
    private JMenu menu6;
    private JMenuItem menuItem7;
    private JMenu menu7;
    private JMenuItem menuItem8;
    private JMenu menu8;
    private JMenuItem menuItem9;
    private JMenu menu9;
    private JMenuItem menuItem10;
    private JMenu menu10;
    private JMenuItem menuItem11;
    private JMenuItem menuItem12;
    private JScrollPane scrollPane1;
    private JTextPane textPane1;
    private JButton button19;
    private JButton button16;
    private JButton button13;
    private JButton button12;
    private JButton button17;
    private JButton button5;
    private JButton button9;
    private JButton button18;
    private JButton button10;
    private JButton button1;
    private JSlider slider1;
    private JLabel title2;
    private JLabel title1;
    private JLabel title3;
    private JToggleButton toggleButton1;
}
