/*
 * Builds and immediately shows a non-resizable About dialog. The dialog holds a white panel with
 * an HTML label (product name, the identifier from ControladorDePropriedadesEditor.VERSAO_ATUAL
 * and a contributor list) and an OK button that disposes it. Constructing an instance is enough to
 * display it. The inner ImagePanel draws a single image at its natural size.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.ImageIO;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;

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

/**
 * Janela que mostra os créditos.
 */
public class SobreDialogoEditor extends JDialog {

	private static final long serialVersionUID = -3976316938397739508L;
	
	public SobreDialogoEditor() {
		// The relative icon path is resolved against the process working directory.
		setIconImage( ImageIO.read( new File( "icones/IconeDirce.png" ) ) );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setFocusableWindowState( true );
		
		setLayout( new BorderLayout() );
		
		setResizable( false );
		setTitle( "Sobre o Editor Dirce" );
		
		//Texto e imagem
		JPanel jpTextoImagem = new JPanel();
		jpTextoImagem.setLayout( new BorderLayout() );
		
		//Texto com pintura certa.
		JPanel jpTexto = new JPanel();
		jpTexto.setBackground( Color.WHITE );
		jpTexto.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
		jpTexto.setLayout( new BorderLayout() );
		// Wrapping the text in html tags makes the Swing label render the br line breaks and the
		// blockquote indentation.
		String texto = new StringBuilder()
			.append( "<html>" )
			.append( "Editor Dirce" )
			.append( "<br> Vers\u00e3o: 1.0" )
			.append( " <br> Identificador: " )
			.append( ControladorDePropriedadesEditor.VERSAO_ATUAL )
			.append( " <br>" )
			.append( "<br>Contribuidores: <br>" )
			.append( "<blockquote>" )
		.append( "Ana Souza Lima<br> " )
		.append( "Bruno Castro Melo<br> " )
		.append( "Carla Nunes Teixeira<br> " )
		.append( "Diego Farias Moura<br> " )
		.append( "</blockquote>" )
		.append( "</html>" )
		.toString();
		
		KLabel versao = new KLabel( texto );
		jpTexto.add( versao, BorderLayout.CENTER );
		jpTextoImagem.add( jpTexto, BorderLayout.CENTER );
		
		//Botão
		JPanel jpOk = new JPanel();
		jpOk.setBackground( Color.WHITE );
		
		KButton ok = new KButton( "OK" );
		jpOk.add( ok );
		// The OK row goes in the south of the white text panel, so the button area shares its
		// background.
		jpTexto.add( jpOk, BorderLayout.SOUTH );
		
		ok.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
		} );
		
		add( jpTextoImagem, BorderLayout.CENTER );
		
		// Config
		setSize( new Dimension( 400, 300 ) );
		setMinimumSize( new Dimension( 400, 300 ) );
		// Centers the dialog over the main editor frame; a null frame centers it on the screen.
		setLocationRelativeTo( EditorDirce.getMainFrameEditor() );
		
		// Visibility is set last, so the dialog appears only after its layout, size and position
		// are complete.
		setVisible( true );
		
	}
	
	/**
	 * Fixes its preferred, minimum, maximum and current size to the image's pixel dimensions and
	 * uses no layout manager.
	 */
	class ImagePanel extends JPanel{

		private static final long serialVersionUID = -2004100766036225702L;
	    
		private Image img;
	    
	    public ImagePanel(String img) {
	        // ImageIcon loads the file before getImage returns, so the width and height are known
	        // when the other constructor reads them.
	        this(new ImageIcon(img).getImage());
	    }
	    
	    public ImagePanel(Image img) {
	        this.img = img;
	        Dimension size = new Dimension(img.getWidth(null), img.getHeight(null));
	        setPreferredSize(size);
	        setMinimumSize(size);
	        setMaximumSize(size);
	        setSize(size);
	        setLayout(null);
	    }
	    
	    public void paintComponent(Graphics g) {
	     // Draws the image unscaled at the top-left corner.
	     g.drawImage(img, 0, 0, null);
	    }
	    
	}

}
