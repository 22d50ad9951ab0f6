/*
 * Keeps the undo and redo history of editor actions as two lists whose last element is the top.
 * Undoing moves the top action to the redo list and calls its desfazer. Redoing does the reverse
 * with refazer. Both are refused while the book is playing. Recording a new action marks the
 * project unsaved and empties the redo list.
 */
package br.org.brilemex.editordirce.controle;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.SuperAcao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ControladorDeHistorico {
	private Logger logger = Logger.getLogger(ControladorDeHistorico.class);

	private List<SuperAcao> pilhaDesfazer = new ArrayList<SuperAcao>();
	private List<SuperAcao> pilhaRefazer = new ArrayList<SuperAcao>();
	/**
	 * While true, adicionarAcao records nothing. limparHistorico resets it.
	 */
	private boolean ignorar = false;

	public void desfazerUltimaModificacao() {
		if(pilhaDesfazer.size() <= 0) return;

		// estado 1: livro em pre-visualizacao
		if(ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.TOCANDO) {
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não é possivel desfazer ou refazer ações durante pre-visualização!");
			return;
		}

		// The action moves to the redo list before desfazer runs, whatever desfazer then does.
		SuperAcao acao = pilhaDesfazer.get(pilhaDesfazer.size()-1);
		pilhaRefazer.add(acao);
		pilhaDesfazer.remove(acao);
		acao.desfazer();

		logger.debug("Desfazendo: "+acao.getClass());

	}

	public void refazerModificacaoAnterior() {
		if(pilhaRefazer.size() <= 0) return;
		if(ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.TOCANDO) {
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não é possivel desfazer ou refazer ações durante pre-visualização!");
			return;
		}

		SuperAcao acao = pilhaRefazer.get(pilhaRefazer.size()-1);
		pilhaDesfazer.add(acao);
		pilhaRefazer.remove(acao);
		acao.refazer();

		logger.debug("Refazendo: "+acao.getClass());

	}

	public void ignorarMetodoAdicionarAcao(boolean ignorar){
		this.ignorar = ignorar;
	}

	public void adicionarAcao(SuperAcao novaAcao) {

		if(ignorar) return;

		ControladorDeRecursosEditor.getInstance().setSalvo(false);

		// Caps the stack at 16 entries by dropping the oldest, at index 0.
		if(pilhaDesfazer.size() > 15){
			pilhaDesfazer.remove(0);
		}
		
		pilhaDesfazer.add(novaAcao);
		// A new action discards everything that could still have been redone.
		pilhaRefazer = new ArrayList<SuperAcao>();
		
	}
	
	public void limparHistorico(){
		pilhaDesfazer.clear();
		pilhaRefazer.clear();
		ignorar = false;
	}
	
	private static ControladorDeHistorico instance;
	private ControladorDeHistorico() {
	}
	/**
	 * Created lazily on the first call. The private constructor leaves getInstance as the only way
	 * to obtain it.
	 */
	public static ControladorDeHistorico getInstance() {
		if (instance == null)
			instance = new ControladorDeHistorico();
		
		return instance;
	}

}
