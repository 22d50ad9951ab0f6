/*
 * Navigation for books where getDaisyVersao reports 2: the current SMIL file is read into a list
 * of atoms, and index walks through tot of them. Moving past either end loads the neighbouring
 * file from listSmilOrdenado, while nav points, page targets and marks all resolve to a SMIL name
 * plus an id. Each atom played through tocar(Atomo) then records a last mark in
 * ControladorDeMarcacao. prepararProximo hands ControladorDeSom the audio element after the
 * current one, so contiguous clips continue without a reload.
 */
package br.org.brilemex.dirce.controle.daisy;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.Atomo;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Daisy2 extends ControladorDeNavegacao
{
	private static Logger logger = Logger.getLogger(Daisy2.class);
	private NodeList audioList=null;
	private Document audioListDoc=null;
	
	@Override
	public int getDaisyVersao()
	{
		return 2;
	}

	public boolean trocarTexto = false;

	/**
	 * Cached while smilNodeAtual stays in the same document.
	 */
	public NodeList getAudioList()
	{
		// getElementsByTagName yields the document's audio elements in document order; moving
		// smilNodeAtual into another document rebuilds the list. smilNodeAtual must be set, and
		// parar() clears it.
		if(audioList==null || audioListDoc!=smilNodeAtual.getOwnerDocument())
		{
			audioListDoc = smilNodeAtual.getOwnerDocument();
			audioList = audioListDoc.getElementsByTagName("audio");
		}
		return audioList;
	}

	/**
	 * Se já estiver no inicio, navega para o smilAnterior
	 * @throws Exception 
	 */
	@Override
	public void voltar() throws Exception
	{
		ControladorDeSom.getInstance().parar();
		// At the first atom, go to the previous SMIL and land on its last atom.
		if(index<=0)
		{
			File smilFile;
			// If nomeSmilAtual is first in the list, ant becomes -1 and nothing plays; if it is
			// not found, ant stays 0 and the first SMIL loads. Example: list [a, b, c] while on b
			// loads a.
			int ant=0;
			for(int i =0 ; i<listSmilOrdenado.size();i++)
			{
				if(listSmilOrdenado.get(i).equals(nomeSmilAtual))
				{
					ant=i-1;
					break;
				}
			}
			if(ant!=-1)
			{
				smilFile = new File(basePath+File.separatorChar+listSmilOrdenado.get(ant));
				listAtomica = livroDao.lerSmilAtomo(smilFile, listContents);

				nomeSmilAtual = smilFile.getName();

				tot=listAtomica.size();
				index=tot-1;
				tocar(listAtomica.get(index));
			}
		}
		else
		{
			index--;
			tocar(listAtomica.get(index));
		}
	}

	@Override
	protected void tocarNavPoint(Node ncxNavPoint) throws Exception
	{
		// The content src has the form file#id; a src without '#' makes src2[1] throw
		// ArrayIndexOutOfBoundsException.
		Node content = XPathAPI.selectSingleNode(ncxNavPoint, "./content");
		
		String src=content.getAttributes().getNamedItem("src").getNodeValue();
		String[] src2 = src.split("#");
		String id = src2[1];
		
		nomeSmilAtual = src2[0];
		
		File smilFile = new File(basePath+File.separatorChar+nomeSmilAtual);

		listAtomica = livroDao.lerSmilAtomo(smilFile, listContents);
		tot = listAtomica.size();
		//nav point sempre aponta para o começo do smil
		index = 0;
		
		// An empty SMIL plays nothing, and Dirce is not told of the id.
		if(tot>0)
		{
			tocar(listAtomica.get(index));
			Dirce.informarTrocaDeID(id, nomeSmilAtual);
		}
	}

	@Override
	protected boolean tocarProximoNode() throws Exception
	{
		boolean retorno = false;
		index++;
		if(index>=tot)
		{
			// Example: list [a, b, c] while on c gives prox 3, so false is returned with index
			// left at tot; a name not in the list gives 0 and the first SMIL.
			int prox = 0;
			//obtem o proximo smil
			for(int i =0 ; i<listSmilOrdenado.size();i++)
			{
				if(listSmilOrdenado.get(i).equals(nomeSmilAtual))
				{
					prox=i+1;
					break;
				}
			}
			if(prox<listSmilOrdenado.size())
			{
				File smilFile = new File(basePath+File.separatorChar+listSmilOrdenado.get(prox));
				listAtomica=livroDao.lerSmilAtomo(smilFile, listContents);

				nomeSmilAtual = smilFile.getName();

				tot=listAtomica.size();
				index=0;
				tocar(listAtomica.get(index));
				retorno = true;
			}
		}
		else
		{
			tocar(listAtomica.get(index));
			retorno = true;
		}
		return retorno;
	}
	
	

	/**
	 * solicitar que comece a tocar um smil Href
	 * @param smilHref
	 * @throws Exception 
	 */
	@Override
	public void tocarSmilHref(String smilHref) throws Exception
	{
		logger.info("Usuario clicou no dtbook e pediu para tocar "+smilHref );
		
		ControladorDeSom.getInstance().parar();
		String[] src2 = smilHref.split("#");
		nomeSmilAtual = src2[0];
		String id = src2[1];
		
		File smilFile = new File(basePath+File.separatorChar+nomeSmilAtual);
		logger.debug("tocarNavPoint basePath= "+basePath );
		
		listAtomica = livroDao.lerSmilAtomo(smilFile, listContents);
		tot = listAtomica.size();
		// -1 means no match; the search below sets it to the atom whose id set holds the fragment
		// id, or the method throws.
		index=-1;
		// getName drops any directory part of the href, so "d/a.smil" becomes "a.smil".
		nomeSmilAtual = smilFile.getName();

		//Precisa apenas tocar o atomo que tem o mesmo id da tag
		for(int i = 0 ; i< listAtomica.size(); i ++)
		{
			Atomo atomo = listAtomica.get(i);
			if(atomo.getListIds().contains(id))
			{
				index = i;
				break;
			}
		}
		if(index!=-1)
		{
			tocar(listAtomica.get(index));
		}
		else
		{
			logger.error("Detalhe: não existe id " + id + " no smil "+nomeSmilAtual );
			throw new Exception("Erro do livro: Esta parte não está marcada corretamente.");
		}
	}
	
	@Override
	public void tocarPagina(String pagina)
	{
		logger.debug("tocarPagina() = "+pagina + " - Daisy 2");
		try
		{
			// Finds the pageTarget whose value attribute equals pagina and plays its first content
			// child. The inner loop reuses i, and both paths return right after it, so the outer
			// loop never continues. Errors are logged, not thrown.
			NodeList listaPageTarget = XPathAPI.selectNodeList(ncxRootNode, "/ncx/pageList/pageTarget");
			for(int i=0; i<listaPageTarget.getLength(); i++)
			{
				Node pageTarget = listaPageTarget.item(i);
				if(pageTarget.getAttributes().getNamedItem("value").getTextContent().equals(pagina))
				{
					NodeList listaFilhos = pageTarget.getChildNodes();
					for(i=0; i<listaFilhos.getLength(); i++)
					{
						 Node interno = listaFilhos.item(i);
						 if(interno.getNodeName().equals("content"))
						 {
							 tocarSmilHref(interno.getAttributes().getNamedItem("src").getTextContent());
							 return;
						 }
					}
					return;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Erro ao tocar pagina",e);
		}
	}

	/**
	 * Toca o átomo e guarda a posição como última marcação, de onde partem os marcadores novos.
	 */
	@Override
	protected void tocar(Atomo atomo) throws Exception
	{
		super.tocar(atomo);
		// The mark pairs the navPoint id with the first id the atom's id set yields; an atom with
		// no ids makes next() throw NoSuchElementException.
		ControladorDeMarcacao.getInstance().criarLastMark(nomeNcxAtual + "#" + Xml.getAtributo(atomo.getNavPoint(), "id"),
				nomeSmilAtual + "#" + atomo.getListIds().iterator().next());
	}

	/**
	 * Marcadores chegam pelo nó do smil: toca o átomo que tem o id dele, e a leitura segue dali.
	 */
	@Override
	protected void tocar(Node node) throws Exception
	{
		// Goes through tocarSmilHref, so the sound stops, the SMIL is read again and an unknown id
		// throws.
		tocarSmilHref(nomeSmilAtual + "#" + Xml.getAtributo(node, "id"));
	}

	@Override
	public void tocar() throws Exception
	{
		// index is -1 after parar or limparEstadoLivro, and playback is then left to the parent.
		if(index!=-1)
			tocar(listAtomica.get(index));
		else
			super.tocar();
	}

	@Override
	protected void prepararProximo(Node smilNodeAtual) throws Exception
	{
		// The list comes from the document of the smilNodeAtual field, while the match below is
		// against the parameter. Only the audio right after the match is sent; if the match is the
		// last one, or nothing matches, ControladorDeSom keeps its earlier values.
		NodeList audioList = getAudioList();
		boolean achou=false;
		for(int i = 0 ; i < audioList.getLength();i++)
		{
			if(achou)
			{
				try
				{
					Node audio = audioList.item(i);
					String src = basePath+File.separatorChar+audio.getAttributes().getNamedItem("src").getNodeValue();
					long clipBegin=getTempo(audio ,"clipBegin");
					long clipEnd=getTempo(audio ,"clipEnd");
					ControladorDeSom.getInstance().prepararProximo(src, clipBegin, clipEnd);
				} catch (Exception e)
				{
					logger.error("Erro ao prepararProximo ", e);
				}
				// Returns after the first following element even when reading it failed.
				return;
			}
	
			if(audioList.item(i)==smilNodeAtual)
			{
				achou=true;
			}
		}
	}

	@Override
	public void parar()
	{
		ControladorDeSom.getInstance().parar();
		index = -1;
		smilNodeAtual = null;
	}

	@Override
	protected void limparEstadoLivro()
	{
		listAtomica = new ArrayList<Atomo>();
		index = -1;
		tot = 0;
	}

	@Override
	public void ondeEstou()
	{
		// Speaks "Você está em" plus chapter and page: chapter "Capítulo 1" and page "12" give
		// "Você está em Capítulo 1, página 12". Each label lookup fails quietly on its own; with
		// neither label, or with index -1, it speaks "Sem posição."
		String capitulo = null, pagina = null;
		try
		{
			Atomo atomo = listAtomica.get(index);
			
			try{capitulo = XPathAPI.selectSingleNode(atomo.getNavPoint(), "./navLabel/text").getTextContent();}catch (Exception e){}
			try{pagina = XPathAPI.selectSingleNode(atomo.getPageTarget(), "./navLabel/text").getTextContent();}catch (Exception e){}
			
			String informacao = "";
			
			if(capitulo!=null)
				informacao+=capitulo;
			if(pagina!=null)
				informacao+=", página "+pagina;

			if(informacao.equals(""))
			{
				ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Sem posição.");
			}
			else
			{
				ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Você está em "+informacao);
				logger.debug("Você está em "+informacao);
			}
		} catch (Exception e)
		{
			logger.error("Erro: ", e);
			ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Sem posição.");
		}
	}

	@Override
	public void escapar()
	{
	}
}
