/*
 * One link in a singly linked chain of playable units. Each unit ties navigation nodes (navPoint,
 * pageTarget) to an audio clip, given by its source and begin/end times, along with a set of ids
 * and flags for images and for pausing. The only logic beyond plain accessors is getStrListIds,
 * which flattens the id set into one string.
 */
package br.org.brilemex.dirce.modelo;

import java.util.HashSet;

import org.w3c.dom.Node;

public class Atomo {
    /**
     * Next unit in the chain. This class never sets it, so the chain is built by callers through
     * setProximo.
     */
    private Atomo proximo;
    private Node navPoint;
    private Node pageTarget;
    private String idSmilrefBook;
    private String customTest;
    private boolean imagem;
    private String dtbook;
    private String srcAudio;
    private long clipBeginAudio;
    private long clipEndAudio;
    /**
     * Created empty by the constructor, but setListIds can replace it with another set or with
     * null.
     */
    private HashSet<String> listIds;
    private String escapableId = null;
    private boolean pausarAoFinal;

    public String getDtbook() {
	return dtbook;
    }

    public String getEscapableId() {
	return escapableId;
    }

    public void setEscapableId(String escapableId) {
	this.escapableId = escapableId;
    }

    public void setDtbook(String dtbook) {
	this.dtbook = dtbook;
    }

    public Atomo getProximo() {
	return proximo;
    }

    public void setProximo(Atomo proximo) {
	this.proximo = proximo;
    }

    public Atomo() {
	listIds = new HashSet<String>();
    }

    public Node getNavPoint() {
	return navPoint;
    }

    public void setNavPoint(Node navPoint) {
	this.navPoint = navPoint;
    }

    public Node getPageTarget() {
	return pageTarget;
    }

    public void setPageTarget(Node pageTarget) {
	this.pageTarget = pageTarget;
    }

    public String getIdSmilrefBook() {
	return idSmilrefBook;
    }

    public void setIdSmilrefBook(String idSmilrefBook) {
	this.idSmilrefBook = idSmilrefBook;
    }

    public boolean isImagem() {
	return imagem;
    }

    public void setImagem(boolean imagem) {
	this.imagem = imagem;
    }

    public String getSrcAudio() {
	return srcAudio;
    }

    public void setSrcAudio(String srcAudio) {
	this.srcAudio = srcAudio;
    }

    public long getClipBeginAudio() {
	return clipBeginAudio;
    }

    public void setClipBeginAudio(long iniAudio) {
	this.clipBeginAudio = iniAudio;
    }

    public long getClipEndAudio() {
	return clipEndAudio;
    }

    public void setClipEndAudio(long fimAudio) {
	this.clipEndAudio = fimAudio;
    }

    public HashSet<String> getListIds() {
	return listIds;
    }

    public void setListIds(HashSet<String> listIds) {
	this.listIds = listIds;
    }

    public void setCustomTest(String customTest) {
	this.customTest = customTest;
    }

    public String getCustomTest() {
	return customTest;
    }

    public void setPausarAoFinal(boolean pausar) {
	pausarAoFinal = pausar;
    }

    public boolean isPausarAoFinal() {
	return pausarAoFinal;
    }

    /**
     * Appends each id followed by ";", so {"a","b"} yields "a;b;" or "b;a;", because HashSet gives
     * no fixed order. An empty set yields "" and a null set yields null.
     */
    public String getStrListIds() {
	if (listIds != null) {
	    String retorno = "";
	    for (String id : listIds) {
		retorno += id + ";";
	    }
	    return retorno;
	} else
	    return null;
    }

}
