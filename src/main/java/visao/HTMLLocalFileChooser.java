/*
 * Shows a modal open dialog, starting in the process's working directory, that lists directories
 * plus .ncc and .ncx files through HtmlLocalFileFilter, and prints a message to standard output
 * when no selection is approved.
 */
package visao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class HTMLLocalFileChooser extends JPanel implements ActionListener {

	JFileChooser chooser;
    String choosertitle;

	  public HTMLLocalFileChooser() {
		  new JFrame("");

         chooser = new JFileChooser();
         HtmlLocalFileFilter filter = new HtmlLocalFileFilter();
         chooser.setFileFilter(filter);
         chooser.setCurrentDirectory(new File("."));
         chooser.setDialogTitle(choosertitle);
         chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

         // Returns only after the dialog closes; cancelling, closing it or an error all give a
         // value other than APPROVE_OPTION.
         if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
		        System.out.println("No Selection ");
		        }
		  }

	  public Dimension getPreferredSize() {
		    return new Dimension(200, 200);
		  }

	  public void actionPerformed(ActionEvent e) {
		  }

}
