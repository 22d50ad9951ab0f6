/*
 * Base for undoable editor actions. Subclasses supply the work, the undo and the redo. executar
 * runs the work and locks the main frame around it when travarInterface returns true.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.ui.MainFrameEditor;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class SuperAcao {
	static private Logger logger = Logger.getLogger(SuperAcao.class);
	protected MainFrameEditor mainFrameEditor;

	public SuperAcao() {
		mainFrameEditor = EditorDirce.getMainFrameEditor();
	}

	abstract protected boolean travarInterface();

	abstract protected void executarImplementado() throws AcaoException;

	public abstract void desfazer();

	public abstract void refazer();

	public final void executar() {
		if( travarInterface() ) mainFrameEditor.travar();
		try{
			executarImplementado();
		}catch(Exception erro){
			JOptionPane.showMessageDialog(mainFrameEditor, erro.getMessage());
			logger.error("Erro: ", erro);
		}
		if( travarInterface() ) mainFrameEditor.destravar();
	}
}
