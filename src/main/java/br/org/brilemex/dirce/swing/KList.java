package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *<p>Sobrepõe a classe javax.swing.JList para melhorar a acessibilidade.</p>
 */
public class KList extends JList {

	private static final long serialVersionUID = 1L;
	/**
	 * Typed reference used by getModel2. It must stay the same object as the model the list
	 * displays.
	 */
	private DefaultListModel model;

    /**
     *<p>Inicia KList.</p>
     *@param model modelo do KList.
     */
    public KList(DefaultListModel model) {
        super(model);
        this.model = model;
        addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                // The index is -1 when the selection is cleared, so nothing is spoken.
                if(getSelectedIndex() >= 0) {
                    // Assumes every element is a String. Any other element type throws
                    // ClassCastException.
                    String path = (String) getModel2().get(getSelectedIndex());
                    ControladorDeSom.getInstance().tocarSomInterfaceGrafica(path);
                }
            }
        });
        addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                // Selecting row 0 fires the selection listener, so the first entry is spoken. On
                // an empty model JList ignores the index.
                if(getSelectedIndices().length<=0)
                    setSelectedIndex(0);
            }

            public void focusLost(FocusEvent e) {}
        });
    }

    /**
     *<p>Retorna o modelo usado pelo KList.</p>
     *@return DefaultListModel.
     */
    public final DefaultListModel getModel2() {
        return model;
    }

    /**
     *<p>Atualiza o modelo usado pelo KList.</p>
     *@param model novo modelo
     */
    public void setModel2(DefaultListModel model) {
        // The list shows the same model that getModel2 returns.
        setModel(model);
    }

	@Override
	public void setModel(ListModel model) {
        // Throws ClassCastException unless the model is a DefaultListModel.
        this.model = (DefaultListModel) model;
        super.setModel(model);
    }
    

}
