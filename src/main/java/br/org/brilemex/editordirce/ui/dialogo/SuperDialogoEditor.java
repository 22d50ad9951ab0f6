/*
 * Base class for editor dialogs. init records the book's playback state and pauses playback if it
 * is playing. It then registers one static window listener, shared by all instances, after
 * pointing that listener at the dialog. The root pane binds Escape to dispose. Subclasses may
 * override acoesCloseWindowSpec, which the static helper forwards to.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.ImageIO;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class SuperDialogoEditor extends JDialog {

	protected ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();

	/**
	 * One listener instance for all dialogs; each init replaces the dialog it refers to.
	 */
	private static MyWindowListenerEditor windowListener = new MyWindowListenerEditor();

	/**
	 * Stays 0 until init runs, so dialogs built with init set to false report 0.
	 */
	protected int estadoDoLivroOriginal = 0;

	public SuperDialogoEditor() {
		init();
	}

	public SuperDialogoEditor( JFrame mainFrame, String title, boolean modal ) {
		super( mainFrame, title, modal );
		init();
	}

	/**
	 * When false is passed, only the icon is set; the caller must call init later to get the pause
	 * and the listener.
	 */
	public SuperDialogoEditor( boolean init ) {
		setIconImage( ImageIO.read( new File( "icones/IconeDirce.png" ) ) );
		if( init ) {
			init();
		}
	}

	public void init() {
		setIconImage( ImageIO.read( new File( "icones/IconeDirce.png" ) ) );
		estadoDoLivroOriginal = ControladorDeSom.getInstance().getEstadoLivro();
		// Pausa o livro se ele estiver tocando
		if( estadoDoLivroOriginal == ControladorDeSom.TOCANDO ) {
			// Only a playing book is paused; any other state is left as it was.
			ControladorDeNavegacaoEditor.getInstanceEditor().pausar();
		}

		windowListener.setSuperDialogo( this );
		addWindowListener( windowListener );

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
	}

	public static void removerListener( SuperDialogoEditor superDialogoEditor ) {
		superDialogoEditor.removeWindowListener( windowListener );
	}

	protected static void chamaAcoesCloseWindowSpec(
			SuperDialogoEditor superDialogoEditor ) {
		superDialogoEditor.acoesCloseWindowSpec();
	}

	protected void acoesCloseWindowSpec() {

	}

	/**
	 * JDialog calls this during its own construction, so the Escape binding exists before any
	 * constructor here runs.
	 */
	protected JRootPane createRootPane() {
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				dispose();
			}

		};

		/* Determina a tecla que fecha a janela manualmente: ESC */
		KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
		JRootPane rootPane = new JRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever child component has
		// focus.
		rootPane.registerKeyboardAction( actionListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW );
		return rootPane;
	}

	public int getEstadoDoLivroOriginal() {
		return estadoDoLivroOriginal;
	}

	@Override
	public void setVisible( boolean b ) {
		super.setVisible( b );
	}

}
