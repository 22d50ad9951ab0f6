/*
 * Opens a help window that shows the HTML page ajuda/index.html, resolved against the working
 * directory, in a read-only, anti-aliased text pane inside a scroll pane. Clicking a link only
 * scrolls to its fragment within the loaded page and never loads another page. The constructor
 * shows the window at once, and closing it disposes only this frame.
 */
package br.org.brilemex.editordirce.ui;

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

public class AjudaFrameEditor extends JFrame {

	private static final long serialVersionUID = 3444972503618136370L;

	private JTextPane painel;
	
	public AjudaFrameEditor() {
		super("Editor Dirce - Ajuda");
        this.setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
		painel = new VisualizadorAjuda();
		painel.setAutoscrolls(true);
		painel.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
				if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {					
					URL url = hyperlinkEvent.getURL();
					if (url != null) {
						// Only the part of the URL after # is used, so links behave as in-page
						// anchors.
						painel.scrollToReference(hyperlinkEvent.getURL().getRef());
					}
				}
			}
		});
		

		painel.setEditable(false);		
		try {
			painel.setPage(getUrlPath("./ajuda/index.html"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(painel), BorderLayout.CENTER);
		
		this.setSize(800,600);
    	this.setVisible(true);
    	this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public String getUrlPath(String path) {
		File arq = new File(path);
		
		
		String url = arq.getAbsolutePath();
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {			
			url="file:///"+url.replace("\\", "/");
		} else { 
			url="file://"+url.replace("\\", "/");
		}
		return url;
	}
	
	private class VisualizadorAjuda extends JTextPane {

		private static final long serialVersionUID = -827509963212373200L;

		@Override
		public void paint(Graphics g) {
		    // Turns on anti-aliasing and quality rendering before the default painting, so the
		    // help text is drawn smooth.
		    Graphics2D g2d = (Graphics2D) g;
		    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
		    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); 
		    
		    super.paint(g2d);
		}
	}

}
