package br.org.brilemex.dirce.controle.daisy;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.modelo.Atomo;
import br.org.brilemex.dirce.modelo.SmilCustomTestId;
import br.org.brilemex.dirce.modelo.SmilCustomTestPref;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Navegação DAISY 3 por átomos (LivroDao.lerSmilAtomo), como em Daisy2: index aponta o átomo
 * atual de listAtomica, lida do smil nomeSmilAtual.
 */
public class Daisy3ImpAtomo extends Daisy3ImpXml {
	private static Logger logger = Logger.getLogger(Daisy3ImpAtomo.class);

	/**
	 * Estruturas que o usuário quer ouvir. Nula no leitor, que lê as de ControladorDePropriedades.
	 */
	protected SmilCustomTestPref smilCustomTestPref = null;

	/** Lê os átomos do smil, que passa a ser o atual. */
	private void carregarSmil(String nomeSmil) throws Exception {
		listAtomica = livroDao.lerSmilAtomo(new File(basePath + File.separatorChar + nomeSmil), listContents);
		tot = listAtomica.size();
		nomeSmilAtual = nomeSmil;
	}

	/** Carrega o smil seguinte (passo 1) ou o anterior (-1); false se não houver. */
	private boolean carregarSmilVizinho(int passo) throws Exception {
		int i = listSmilOrdenado.indexOf(nomeSmilAtual) + passo;
		if (i < 0 || i >= listSmilOrdenado.size()) {
			return false;
		}
		carregarSmil(listSmilOrdenado.get(i));
		return true;
	}

	/** Índice do primeiro átomo do smil atual que contém o id, ou -1. */
	private int procurarAtomo(String id) {
		for (int i = 0; i < tot; i++) {
			if (listAtomica.get(i).getListIds().contains(id)) {
				return i;
			}
		}
		return -1;
	}

	private void tocarAtomoAtual() throws Exception {
		tocar(listAtomica.get(index));
		atualizarNodeAtual();
	}

	/**
	 * Guarda a posição do átomo atual: o navPoint do NCX e a última marcação.
	 */
	protected void atualizarNodeAtual() {
		try {
			Atomo atomo = getAtomoAtual();
			setNcxNavPointAtual(atomo.getNavPoint());
			ControladorDeMarcacao.getInstance().criarLastMark(
					nomeNcxAtual + "#" + Xml.getAtributo(atomo.getNavPoint(), "id"),
					nomeSmilAtual + "#" + atomo.getListIds().iterator().next());
		} catch (Exception e) {
			logger.error("Erro ao atualizar o node atual", e);
		}
	}

	/**
	 * True quando o customTest do átomo é uma estrutura do livro que o usuário desligou.
	 */
	protected boolean pularAtomo(Atomo atomo) {
		String teste = atomo.getCustomTest();
		if (teste == null) {
			return false;
		}
		SmilCustomTestId id = getSmilCustomTestId() != null ? getSmilCustomTestId() : new SmilCustomTestId();
		SmilCustomTestPref pref = smilCustomTestPref != null ? smilCustomTestPref
				: ControladorDePropriedades.getInstance().getSmilCustomTest();
		return teste.equals(id.getLineNumber()) && !pref.getLineNumber()
				|| teste.equals(id.getNote()) && !pref.getNote()
				|| teste.equals(id.getNoteReference()) && !pref.getNoteReference()
				|| teste.equals(id.getAnnotation()) && !pref.getAnnotation()
				|| teste.equals(id.getPageNumber()) && !pref.getPageNumber()
				|| teste.equals(id.getOptionalProducerNote()) && !pref.getOptionalProducerNote()
				|| teste.equals(id.getOptionalSidebar()) && !pref.getOptionalSidebar();
	}

	@Override
	protected void tocarNavPoint(Node ncxNavPoint) throws Exception {
		String[] src = Xml.getAtributo(XPathAPI.selectSingleNode(ncxNavPoint, "./content"), "src").split("#");
		carregarSmil(src[0]);
		index = Math.max(0, procurarAtomo(src[1]));
		if (tot > 0) {
			tocarAtomoAtual();
			Dirce.informarTrocaDeID(src[1], nomeSmilAtual);
		}
	}

	/**
	 * Toca o átomo que contém o id do nó no smil atual: por aqui chegam marcadores e páginas.
	 */
	@Override
	protected void tocar(Node node) throws Exception {
		tocarSmilHref(nomeSmilAtual + "#" + Xml.getAtributo(node, "id"));
	}

	@Override
	public void tocarSmilHref(String smilHref) throws Exception {
		logger.info("tocarSmilHref " + smilHref);
		controladorDeSom.parar();
		String[] src = smilHref.split("#");
		carregarSmil(src[0]);
		index = procurarAtomo(src[1]);
		if (index == -1) {
			logger.error("Detalhe: não existe id " + src[1] + " no smil " + nomeSmilAtual);
			throw new Exception("Erro do livro: Esta parte não está marcada corretamente.");
		}
		tocarAtomoAtual();
	}

	@Override
	protected boolean tocarProximoNode() throws Exception {
		do {
			if (++index >= tot) {
				if (!carregarSmilVizinho(1)) {
					index = tot;
					return false;
				}
				index = 0;
			}
		} while (index >= tot || pularAtomo(listAtomica.get(index)));
		tocarAtomoAtual();
		return true;
	}

	/**
	 * No primeiro átomo passa ao último do smil anterior; no início do livro toca o início.
	 */
	@Override
	public void voltar() throws Exception {
		controladorDeSom.parar();
		do {
			if (--index < 0) {
				if (!carregarSmilVizinho(-1)) {
					tocarInicioDoLivro();
					return;
				}
				index = tot - 1;
			}
		} while (index < 0 || pularAtomo(listAtomica.get(index)));
		tocarAtomoAtual();
	}

	@Override
	public void tocar() throws Exception {
		if (index >= 0 && index < tot) {
			tocar(listAtomica.get(index));
		} else {
			super.tocar();
		}
	}

	@Override
	public void ondeEstou() {
		String informacao = "";
		try {
			Atomo atomo = getAtomoAtual();
			try {
				informacao = XPathAPI.selectSingleNode(atomo.getNavPoint(), "./navLabel/text").getTextContent();
			} catch (Exception e) {
			}
			try {
				informacao += ", página " + XPathAPI.selectSingleNode(atomo.getPageTarget(), "./navLabel/text").getTextContent();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Erro: ", e);
		}
		controladorDeSom.tocarSomInterfaceGrafica(informacao.equals("") ? "Sem posição." : "Você está em " + informacao);
	}

	/**
	 * Sai da estrutura escapável em leitura: toca o primeiro átomo depois dos que têm o mesmo
	 * escapableId.
	 */
	@Override
	public void escapar() {
		try {
			String escapable = getAtomoAtual().getEscapableId();
			if (escapable != null) {
				controladorDeSom.parar();
				while (index + 1 < tot && escapable.equals(listAtomica.get(index + 1).getEscapableId())) {
					index++;
				}
				tocarProximoNode();
			}
		} catch (Exception e) {
			logger.error("Erro ao escapar", e);
		}
	}
}
