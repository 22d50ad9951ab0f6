/*
 * Plays back a book open in the editor by walking a list of atoms read from one SMIL file at a
 * time, and keeps the editor's navigation tree and panels on the atom being played. The navigation
 * methods share the inherited state listAtomica, tot, index and nomeSmilAtual. tocarNavPoint loads
 * that state for a navpoint. tocarProximoNode and voltar move index and cross into the next or
 * previous entry of listSmilOrdenado, then hand the chosen atom to tocar(Atomo). tocar plays the
 * atom's audio clip, or speaks the text selected in the visual editor through TTS.
 */
package br.org.brilemex.editordirce.controle;

import br.org.brilemex.audio.AudioNotFoundException;
import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.controle.daisy.Daisy3ImpAtomo;
import br.org.brilemex.dirce.modelo.Atomo;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.PainelDeEditores;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class ControladorDeNavegacaoEditor extends Daisy3ImpAtomo {
	
	private static Logger logger = Logger.getLogger(ControladorDeNavegacaoEditor.class);
	/**
	 * Resource controller stored when the singleton is built; tocarTagAudio reads the project path
	 * from it.
	 */
	private static ControladorDeRecursosEditor controladorDeRecursos;

	/**
	 * Uses the inherited static instance field, so the cast holds only if this method created it.
	 */
	public static ControladorDeNavegacaoEditor getInstanceEditor() {
		if (instance == null) {
			instance = new ControladorDeNavegacaoEditor();
		}
		return (ControladorDeNavegacaoEditor) instance;
	}

	private ControladorDeNavegacaoEditor() {
		controladorDeRecursos = ControladorDeRecursosEditor.getInstance();
		// Replaces the inherited SMIL custom-test preference with the one from the editor's
		// properties.
		smilCustomTestPref = ControladorDePropriedadesEditor.getInstance().getSmilCustomTest();
	}

	/***************************************************************
	 * Do the action described by the navpoint. Positioned the TTS in this one and
	 * toca it.
	 * 
	 * @param ncxNavPoint the navpoint to be found in the NCX.
	 * @throws Exception 
	 ***************************************************************/
	@Override
	protected void tocarNavPoint(Node ncxNavPoint) throws Exception {
		Node content = XPathAPI.selectSingleNode(ncxNavPoint, "./content");
		String src = content.getAttributes().getNamedItem("src").getNodeValue();
		// The src must hold a "#"; without one partesSrc has a single element and reading the id
		// throws.
		String[] partesSrc = src.split("#");
		String id = partesSrc[1];
		nomeSmilAtual = partesSrc[0];
		NavPoint navDirc = ControladorDeRecursosEditor.getInstance().getNavPoint(id);
		listAtomica = livroDao.lerSmilAtomo(listContents, navDirc);
		tot = listAtomica.size();
		index = 0;

		logger.debug("indo para o smil node id = " + id);
		// Starts playback at the first atom whose ids contain the navpoint's fragment id; if none
		// matches, index stays 0.
		for (int i = 0; i < tot; i++) {
			Atomo atomo = listAtomica.get(i);
			if (atomo.getListIds().contains(id)) {
				logger.debug("setando index = " +i);
				index = i;
				break;
			}
		}
		if (index == 0)
			logger.warn("tocarNavPoint() setando o index = 0");

		if (tot > 0) {
			Atomo atom = listAtomica.get(index);
			tocar(atom);
		}
	}

	@Override
	protected void tocar(Atomo atomo) throws Exception {
		
		logger.debug("Tocando atomo " + atomo.getListIds().toString());
		boolean tocouAlgo = false;
		boolean tocarTexto = false;
		try {
			//			pré-carregando o próximo atomo enquanto o som atual é executado
			if (atomo.getSrcAudio() != null) {
				// A path separator is inserted between basePath and the clip source here, unlike
				// in tocarTagAudio.
				String audioSrc = basePath + File.separatorChar + atomo.getSrcAudio();
				controladorDeSom.tocarSomPorPath(audioSrc, atomo.getClipBeginAudio(), atomo.getClipEndAudio());
				tocouAlgo = true;
				Atomo atomoProx = atomo.getProximo();
				if (atomoProx != null) {
					audioSrc = basePath + File.separatorChar + atomoProx.getSrcAudio();
					controladorDeSom.prepararProximo(audioSrc, atomoProx.getClipBeginAudio(), atomoProx.getClipEndAudio());
				}
			} else {
				tocarTexto = true;
			}
		} catch (AudioNotFoundException e) {
			tocarTexto = true;
		} catch (Exception e) {
			logger.error("Erro ao tocar o atomo.", e);
		}

		String srcContent = null;
		try {
			srcContent = XPathAPI.selectSingleNode(atomo.getNavPoint(), "./content").getAttributes().getNamedItem("src").getTextContent();
			// Focusing the tree here is what lets atualizarNodeAtual later read the selected tree
			// node as the current one.
			EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().setFocus(srcContent, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String id = Xml.getAtributo(atomo.getNavPoint(), "id");
		NavPoint nav = ControladorDeRecursosEditor.getInstance().getNavPoint(id);
		PainelDeEditores painelEditores = EditorDirce.getMainFrameEditor().getPainelDeEditores();
		// atualizando os painéis para o navpoint do atomo atual
		if (nav != null
				&& (painelEditores.getNavPointCarregado() == null || !painelEditores.getNavPointCarregado().getId().equals(id))) {
			painelEditores.inicializarEditores(nav, true, true);
		}

		String selecionado = null;

		// DAISY 2 content is addressed by "smil#id", as in "cap1.smil#p3"; otherwise only the id
		// is used.
		if (getDaisyVersao() == 2) {
			selecionado = painelEditores.getEditorVisual().select(nomeSmilAtual + "#" + atomo.getIdSmilrefBook());
		} else {
			selecionado = painelEditores.getEditorVisual().selectById(atomo.getIdSmilrefBook());
		}

		if (selecionado != null && tocarTexto) {
			selecionado = selecionado.trim();
			logger.debug("Texto enviado para o tts = '" + selecionado + "'");
			controladorDeSom.tocarLivroTTS(selecionado);
			tocouAlgo = true;
		}

		if (selecionado == null && tocarTexto && atomo.isImagem()) {
			controladorDeSom.tocarLivroTTS("Imagem");
			tocouAlgo = true;
		}

		if (!tocouAlgo) {
			//			nada foi tocado: envia um texto vazio ao tts para não travar a navegação
			logger.error("Nao tocou nada, tocando algo para destravar.", new Exception("tocarTexto = "+tocarTexto));
			controladorDeSom.tocarLivroTTS(" ");
		}
	}

	@Override
	protected boolean tocarProximoNode() throws Exception {
		boolean retorno = false;
		Atomo atomo = null;
		// Each pass moves one atom forward until a playable atom is found; skipped atoms loop
		// again.
		while (index != -10) {
			index++;
			// Reached only when index was already below -1 on entry; the loop guard handles -10.
			if (index < 0) {
				logger.error("Erro index = " + index);
				break;
			}
			if (index >= tot) {
				// fim do smil, ir para o próximo se existir outro smil
				int prox = 0;
				// prox stays 0 if the current SMIL is not in the list, which restarts at the first
				// SMIL. With ["a.smil","b.smil"] and current "b.smil", prox is 2, which equals the
				// size, so the book is announced as finished.
				for (int i = 0; i < listSmilOrdenado.size(); i++) {
					if (listSmilOrdenado.get(i).equals(nomeSmilAtual)) {
						prox = i + 1;
						break;
					}
				}
				if (prox < listSmilOrdenado.size()) {
					String idNav = null;
					// The first content entry whose src file equals the next SMIL supplies the
					// navpoint id used to load its atoms.
					for (int i = 0; i < listContents.size(); i++) {
						String content[] = listContents.get(i).getAttributes().getNamedItem("src").getNodeValue().split("#");
						if (listSmilOrdenado.get(prox).equals(content[0])) {
							idNav = content[1];
							break;
						}
					}
					listAtomica = livroDao.lerSmilAtomo(listContents,
							ControladorDeRecursosEditor.getInstance().getNavPoint(idNav));

					// setar novo valor para o smil atual
					nomeSmilAtual = listSmilOrdenado.get(prox);

					tot = listAtomica.size(); // atualizar o tamanho da lista de smil
					index = 0; // resetar o indexador relativo ao smil
					atomo = listAtomica.get(index);
					// When the first atom of the new SMIL is skipped, the next pass increments
					// index to 1 in that SMIL.
					if (pularAtomo(atomo)) {
						continue;
					}
					logger.debug("tocando proximo atomo do proximo *.smil");
					tocar(atomo);
					retorno = true;
					break;
				}
				controladorDeSom.tocarSomInterfaceGrafica("Livro terminado.");
				break;
			}
			atomo = listAtomica.get(index);
			if (!pularAtomo(atomo)) {
				logger.debug("tocando proximo atomo do mesmo *.smil");
				tocar(atomo);
				retorno = true;
				break;
			}
		}
		
		atualizarNodeAtual();

		return retorno;
	}

	/***************************************************************
	 * Go back one node.
	 * 
	 ***************************************************************/
	@Override
	public void voltar() throws Exception {
		ControladorDeSom.getInstance().parar();
		Atomo atomo = null;
		while (true) {
			// The first branch steps back within the current SMIL. Index 0 or another value below
			// it, except -10, moves to the last atom of the previous SMIL. An index of -10
			// restarts from the last atom of the current list.
			if (index > 0) {
				index--;
				// Clamps an index left past the end to the last atom. With tot 5, an index
				// decremented to 6 becomes 4.
				if (index >= tot) {
					index = tot - 1;
				}
				atomo = listAtomica.get(index);
				if (pularAtomo(atomo)) {
					continue;
				}
				tocar(atomo);
				break;
			} else if (index != -10) {
				int ant = -1;
				for (int i = 0; i < listSmilOrdenado.size(); i++) {
					if (listSmilOrdenado.get(i).equals(nomeSmilAtual)) {
						// ant stays -1 when the current SMIL is first or not listed; then nothing
						// is played and the loop ends.
						ant = i - 1;
						break;
					}
				}
				if (ant != -1) {
					String idNav = null;
					for (int i = 0; i < listContents.size(); i++) {
						String content[] = listContents.get(i).getAttributes().getNamedItem("src").getNodeValue().split("#");
						if (listSmilOrdenado.get(ant).equals(content[0])) {
							idNav = content[1];
							break;
						}
					}
					listAtomica = livroDao.lerSmilAtomo(listContents,
							ControladorDeRecursosEditor.getInstance().getNavPoint(idNav));

					nomeSmilAtual = listSmilOrdenado.get(ant);
					tot = listAtomica.size();
					index = tot - 1;
					atomo = listAtomica.get(index);
					// A skipped last atom leaves index at tot - 1, so the next pass keeps stepping
					// backwards from there.
					if (pularAtomo(atomo)) {
						continue;
					}
					tocar(atomo);
				}
				break;
			} else {
				index = listAtomica.size() - 1;
				atomo = listAtomica.get(index);
				if (pularAtomo(atomo)) {
					continue;
				}
				tocar(atomo);
				break;
			}
		}
		
		atualizarNodeAtual();
	}

	@Override
	protected void atualizarNodeAtual() {
		xmlTreeNodeAtual = (XmlTreeNode) EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree()
				.getLastSelectedPathComponent();
	}

	/***************************************************************
	 * Toca um smil/par/audio. ou seja TAG audio.
	 * 
	 * @param audio sequencia/audio
	 * @throws Exception 
	 ***************************************************************/
	@Override
	protected void tocarTagAudio(Node audio) throws Exception {
		// The project path and src are joined directly, so the project path must already end with
		// a separator.
		String audioSrc = controladorDeRecursos.getCaminhoProjetoAtual()
				+ audio.getAttributes().getNamedItem("src").getNodeValue();
		long clipBegin = getTempo(audio, "clipBegin");
		long clipEnd = getTempo(audio, "clipEnd");

		// A repeat of the same file and clip times is only logged; the clip is still sent again.
		if (audioSrc.equals(ultimoSrc) && clipBegin == ultimoBegin && ultimoEnd == clipEnd) {
			logger.warn("Enviando novamente o " + audioSrc + "\n" + clipBegin + " " + clipEnd);
		}

		controladorDeSom.tocarSomPorPath(audioSrc, clipBegin, clipEnd);
		ultimoSrc = audioSrc;
		ultimoBegin = clipBegin;
		ultimoEnd = clipEnd;

		// After the clip is sent, the following audio is prepared from smilNodeAtual so it is
		// ready when this clip ends.
		prepararProximo(smilNodeAtual);
	}

	@Override
	public void tocarInicioDoLivro() throws Exception {

		XmlTreeNode arvore = EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getArvore();

		// An empty tree shows a dialog instead of playing.
		if (arvore.getChildCount() == 0) {
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não há capítulos para serem tocados.");
			return;
		}
		XmlTreeNode node = (XmlTreeNode) arvore.getFirstChild();
		tocar(node);
	}

	public void setPaginaAtual(Integer paginaDoLivro) {
		paginaAtual = paginaDoLivro;

	}

	@Override
	public void tocar() throws Exception {
		// Index -1 defers to the superclass. Any other index outside the list, such as -10, or a
		// null list, starts from the beginning of the book.
		if (index != -1) {
			if (listAtomica != null && index < listAtomica.size() && index >= 0) {
//				tocar normalmente
				tocar(listAtomica.get(index));
			} else {
//				ir do começo
				tocarInicioDoLivro();
			}
		} else {
			super.tocar();
		}
	
	}

	/**
	 * Hides the superclass's static getInstance, so callers through this class always get the
	 * editor's controller.
	 */
	public static ControladorDeNavegacao getInstance() {
		return getInstanceEditor();
	}
}
