/*
 * Help window that loads a local HTML file into a read-only text pane, scrolls to a link's anchor
 * when the link is clicked, and paints with antialiasing. getUrlPath turns the relative file path
 * into a file: URL before setPage loads it. The constructor shows the window itself, and closing
 * it disposes only this frame rather than exiting the application.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.swing.ImageIO;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AjudaFrame extends JFrame{
	private static final long serialVersionUID = 3444972503618136370L;

	private JTextPane painel;
	
	public AjudaFrame() {
		super("Dirce - Ajuda");
		// The relative path is resolved against the working directory, so the icon is found only
		// when the program is started from the folder that holds "icones".
		setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
		
		painel = new VisualizadorAjuda();
		
		painel.setAutoscrolls(true);
		
		painel.addHyperlinkListener(new HyperlinkListener() {
			
			@Override
			public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
				// Only clicks (ACTIVATED) act. Hover events (ENTERED, EXITED) are ignored.
				if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					
					URL url = hyperlinkEvent.getURL();
					if (url != null) {

						// Only the fragment after '#' is used, so any link scrolls within the
						// current page rather than loading another document.
						painel.scrollToReference(hyperlinkEvent
								.getURL().getRef());
					}
				}
			}
		});
		
		// JEditorPane fires hyperlink events only when it is not editable, so the listener above
		// depends on this call.
		painel.setEditable(false);
		try {
			// If loading fails, the trace is printed and the window still opens with an empty
			// pane.
			painel.setPage(getUrlPath("./ajuda/dircehelp.html"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setLayout(new BorderLayout());
		add(new JScrollPane(painel), BorderLayout.CENTER);
		setSize(800, 600);
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public String getUrlPath(String path){
		File arq = new File(path);
		String url = arq.getAbsolutePath();
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			url = "file:///" + url.replace("\\", "/");
		} else {
			url = "file://" + url.replace("\\", "/");
		}

		return url;
	}
	
	/**
	 * Text pane that sets the rendering hints before super.paint, so text and shapes are drawn
	 * smoothed.
	 */
	private class VisualizadorAjuda extends JTextPane{
		private static final long serialVersionUID = -827509963212373200L;
		 @Override 
	     public void paint(Graphics g) {
	         Graphics2D g2d = (Graphics2D) g;
	         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	         g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	         super.paint(g2d);
	     }
	}
}
