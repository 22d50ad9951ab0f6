/*
 * Loads, holds and saves the user's preferences in two files in the configuration folder: a
 * Properties file, prop.drc, and an XML-encoded SmilCustomTestPref. getInstance creates the single
 * object on first use, and its constructor does all the loading, which also fills the library
 * controller's folder and book lists. Setters change only the in-memory Properties, except
 * setRecente, which saves at once. salvarPropriedades writes both files. implantarPropriedades
 * pushes the loaded values into the sound controller, the volume bar and the book path, so the
 * main frame must already exist.
 */
package br.org.brilemex.dirce.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.modelo.SmilCustomTestPref;
import br.org.brilemex.dirce.ui.menu.ArquivoMenu;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class ControladorDePropriedades {

	/**
	 * Stored under "versao". A saved file whose value differs from this is replaced by the
	 * defaults.
	 */
	public static String VERSAO_ATUAL = "490";
	public static String PATHDEFAULT = System.getProperty("user.home");
	public static String SAM = "Microsoft Sam";
	public static String ANNA = "Microsoft Anna - English (United States)";
	public static String RAQUEL = "ScanSoft Raquel_Full_22kHz";
	/**
	 * Stays null when the defaults are created, because criarPropriedadesPadrao sets only the
	 * property. In that case implantarPropriedades picks the voice by operating system.
	 */
	private String vozPadrao = null;
	/**
	 * Stays "" unless a file with the current version is loaded.
	 */
	private String recentPathFileChooser ="";
	private Properties propriedades;
	private static ControladorDePropriedades instance;
	private ControladorDeBiblioteca biblioteca;
	private File arquivo;
	private File fileSmilCustomTest;
	/**
	 * Mirrored in the properties as "sim" or "nao".
	 */
	private Boolean sincronizarTextoComNavegacao =true;
	private SmilCustomTestPref smilCustomTest=null;
	
	private ControladorDePropriedades() {
		super();
		propriedades = new Properties();
		// The library controller must be fetched before loading, because carregarListasBiblioteca
		// writes its lists.
		biblioteca = ControladorDeBiblioteca.getInstance();
		carregarPropriedades();
		instance = this;
	}

	/**
	 * Any exception is printed and swallowed, leaving whatever was set up to that point. For
	 * example, smilCustomTest stays null if the properties file cannot be read.
	 */
	private void carregarPropriedades() {
		try {
			arquivo = new File(Dirce.getPastaDeConfiguracao() + File.separatorChar
					+ "prop.drc");
			fileSmilCustomTest = new File (Dirce.getPastaDeConfiguracao()+File.separatorChar+"smilCustomTest.xml");
			if (arquivo.exists()) {
				propriedades.load(new FileInputStream(arquivo));
				String versao = (String) propriedades.get("versao");
				// A missing or different version discards the saved settings. The defaults are
				// written to disk, and the early return skips reading the SMIL XML. Saving also
				// rewrites the library keys from the library controller's current lists.
				if (versao == null || !versao.equals(VERSAO_ATUAL)) {
					criarPropriedadesPadrao();
					carregarListasBiblioteca();
					return;
				} else {
					// The library lists are filled before the constructor returns, so the library
					// tab and dialog never read them half built.
					carregarListasBiblioteca();
					// Any stored value other than "sim" reads as false.
					if (propriedades.getProperty("sincronizarTextoComNavegacao")== null)
					{
						setSincronizarTextoComNavegacao(true);
					}
					else
					{
						sincronizarTextoComNavegacao= propriedades.getProperty("sincronizarTextoComNavegacao").equals("sim");
					}
					if (propriedades.getProperty("vozPadrao") == null) {
						// The check is a case-insensitive substring match, so an os.name of
						// "Windows 7" gets SAM.
						if (System.getProperty("os.name").toLowerCase()
								.contains("windows vista")) {
							propriedades.setProperty("vozPadrao", ANNA);
							vozPadrao = ANNA;
						} else {
							propriedades.setProperty("vozPadrao", SAM);
							vozPadrao = SAM;
						}
					} else {
						vozPadrao = propriedades.getProperty("vozPadrao");
					}
					if (propriedades.getProperty("recentesFileChooser") == null) {
						propriedades.setProperty("recentesFileChooser",PATHDEFAULT);
						recentPathFileChooser =PATHDEFAULT;
					}
					else{
						recentPathFileChooser = propriedades.getProperty("recentesFileChooser");
						
					}
				}
			} else {
				// Unlike the version-mismatch branch, this falls through to read the XML file that
				// the save just wrote.
				criarPropriedadesPadrao();
				carregarListasBiblioteca();
			}
			//Carregar preferencias SMILCustomTest do xml
			if (fileSmilCustomTest.exists()){
				FileInputStream entrada = new FileInputStream(fileSmilCustomTest);
			    XMLDecoder xmlDecoder = new XMLDecoder(entrada);
			    //Carrega objeto do xml
			    smilCustomTest = (SmilCustomTestPref) xmlDecoder.readObject();
			    xmlDecoder.close();
				if (smilCustomTest==null)
					smilCustomTest = new SmilCustomTestPref();
			}
			else{
				smilCustomTest = new SmilCustomTestPref();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SmilCustomTestPref getSmilCustomTest(){
		return smilCustomTest;
	}
	
	/**
	 * Seeding recentes1 to recentes4 with "" keeps setRecente's equals calls from meeting null. No
	 * ".titulo" keys are set, so getRecente(i) returns a null title until a file has been opened.
	 */
	private void criarPropriedadesPadrao() throws Exception {
		propriedades.setProperty("tocarInterface", "sim");
		propriedades.setProperty("volume", "6");
		propriedades.setProperty("velocidadeTTS", "5");	
		propriedades.setProperty("sincronizarTextoComNavegacao", "sim");	
		propriedades.setProperty("recentes1", "");
		propriedades.setProperty("recentes2", "");
		propriedades.setProperty("recentes3", "");
		propriedades.setProperty("recentes4", "");
		propriedades.setProperty("recentesFileChooser", PATHDEFAULT);
		if (System.getProperty("os.name").toLowerCase().contains("windows vista")) {
			propriedades.setProperty("vozPadrao", ANNA);
		}else{
			propriedades.setProperty("vozPadrao", SAM);
		}
		propriedades.setProperty("versao", VERSAO_ATUAL);
		// At construction this is still null, so it is created here for the save below to encode.
		if (smilCustomTest==null)
			smilCustomTest = new SmilCustomTestPref();
		propriedades.setProperty("zoom", "0");
		salvarPropriedades();
	}
	
	public boolean getSincronizarTextoComNavegacao()
	{
		return sincronizarTextoComNavegacao;
	}

	public void setSincronizarTextoComNavegacao(boolean valor)
	{
		sincronizarTextoComNavegacao = valor;
		if (valor){
			propriedades.setProperty("sincronizarTextoComNavegacao", "sim");
		}
		else{
			propriedades.setProperty("sincronizarTextoComNavegacao", "nao");
		}
	}
	
	public void setVelocidadeTTS(String valor)
	{
		propriedades.setProperty("velocidadeTTS", valor);
	}
	
	public String getVelocidadeTTS()
	{
		return propriedades.getProperty("velocidadeTTS");
	}
	
	public String getZoom()	{
	return propriedades.getProperty("zoom");
	}
	
	public void setZoom(int zoom) {
		propriedades.setProperty("zoom", String.valueOf(zoom));	
	}
	
	/**
	 * The library keys are refreshed first, so the stored file includes them. If the properties
	 * store fails, the XML write is skipped.
	 */
	public void salvarPropriedades() {
		try {
			persistirBiblioteca();
			propriedades.store(new FileOutputStream(arquivo), null);
			FileOutputStream fileOutputStream = new FileOutputStream(fileSmilCustomTest);
			XMLEncoder encoder = new XMLEncoder(fileOutputStream);
			encoder.writeObject(smilCustomTest);
			encoder.close();
			fileOutputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index is expected to be 1 to 4. Either part of the result may be null for a slot never
	 * filled.
	 */
	public Recente getRecente(int i) {
		String path = propriedades.getProperty("recentes" + i);
		String nome = propriedades.getProperty("recentes" + i+".titulo");
		return new Recente(path, nome);
	}

	public Properties getPropriedades() {
		return propriedades;
	}

	public static ControladorDePropriedades getInstance() {
		if (instance == null)
			new ControladorDePropriedades();
		return instance;
	}

	/**
	 * It needs tocarInterface, volume and velocidadeTTS to be present. A missing key throws
	 * NullPointerException, and a non-numeric volume or speed throws NumberFormatException.
	 */
	public void implantarPropriedades() {
		ControladorDeSom CDS = ControladorDeSom.getInstance();
		if (propriedades.getProperty("tocarInterface").equals("sim")){
			CDS.setFalarInterface(true);
		}
		else{
			CDS.setFalarInterface(false);
		}		
		Dirce.getMainFrame().getPainelDeComando().getBarraDeVolume().setValue(
				Integer.parseInt(propriedades.getProperty("volume")));
		Dirce.setBookPath(propriedades.getProperty("recentesFileChooser"));
		CDS.setVelocidadeTTS(Integer.parseInt(propriedades.getProperty("velocidadeTTS")));
		//Se a variável não foi definida, usar uma padrão de acordo com o SO
		if (vozPadrao==null)
		{
			if (System.getProperty("os.name").toLowerCase().contains("windows vista")) {
				ControladorDeSom.getInstance().setVoz(ANNA);
			}else{
				ControladorDeSom.getInstance().setVoz(SAM);
			}
		}
		//Se definida, usar a preferida
		else{
		ControladorDeSom.getInstance().setVoz(vozPadrao);
		}
	}

	/**
	 * This is slot 1, the most recently opened path.
	 */
	public String getRecente() {
		String retorno = propriedades.getProperty("recentes1");
		if (retorno == null || retorno.equals("")) {
			retorno = PATHDEFAULT;
		}
		return retorno;
	}

	/**
	 * Trace with slots A,B,C,D and path B. After the shift they read B,A,B,C. The loop finds B at
	 * slot 3, pulls C up into it, and restores the saved D into slot 4, giving B,A,C,D. A new path
	 * E instead gives E,A,B,C, dropping D.
	 */
	public void setRecente(String path, String titulo) {
		boolean arrumar = false;
		String aux = propriedades.getProperty("recentes4");
		String auxTitulo = propriedades.getProperty("recentes4.titulo");
		// A missing title for the last slot is replaced by "()" so it can be restored with
		// setProperty.
		if (auxTitulo==null)
			auxTitulo="()";
		realocar();
		propriedades.setProperty("recentes1", path);
		propriedades.setProperty("recentes1.titulo", titulo);
		for (int i = 2; i <= 4; i++) {
			if (arrumar == false) {
				if (propriedades.getProperty("recentes" + i).equals(path)) {
					arrumar = true;
				}
			}
			if (arrumar) {
				if (i < 4) {
					propriedades.setProperty("recentes" + i, propriedades
							.getProperty("recentes" + (i + 1)));
					if (propriedades.getProperty("recentes" + (i + 1)
							+ ".titulo") != null) {
						propriedades.setProperty("recentes" + i + ".titulo", ""
								+ propriedades.getProperty("recentes" + (i + 1)
										+ ".titulo"));
					} else {
						propriedades.setProperty("recentes" + i + ".titulo", ""
								+ "");
					}
				}
				else{
					propriedades.setProperty("recentes4", aux);
					propriedades.setProperty("recentes4.titulo", auxTitulo);
				}
			}
		}
		// The change is written to disk and the file menu is rebuilt straight away.
		salvarPropriedades();
		ArquivoMenu.revalidarMenu();
	}

	/**
	 * It walks from slot 3 down to 1, so each value is copied before it is overwritten. Slot 4's
	 * old value is lost, and setRecente saves it beforehand.
	 */
	public void realocar() {

		for (int i = 3; i > 0; i--) {
			try {
				propriedades.setProperty("recentes" + (i + 1),
						propriedades.getProperty("recentes" + i));
				propriedades.setProperty("recentes" + (i + 1) + ".titulo",
						propriedades.getProperty("recentes" + i + ".titulo"));
			} catch (Exception e) {
			}
		}
	}

	public void setVolume(int value) {
		propriedades.setProperty("volume", ""+value);
	}

	/**
	 * Old keys are removed from index 1 up to the first missing index. A gap in the numbering
	 * would leave the higher keys in place.
	 */
	private void persistirBiblioteca() {
		ArrayList<String> pastasBibliotecaList = biblioteca.getPastasBibliotecaList();
		ArrayList<String> livrosBibliotecaList = biblioteca.getLivrosBibliotecaList();
		int i = 1;
		String aux="";
		while (true) {
			aux = propriedades.getProperty("pastaBiblioteca" + i);
			if (aux==null){
				break;
			}
			propriedades.remove("pastaBiblioteca" + i);
			i++;
		}
		i = 1;
		while (true) {
			aux = propriedades.getProperty("livroBiblioteca" + i);
			if (aux==null){
				break;
			}
			propriedades.remove("livroBiblioteca" + i);
			i++;
		}
		
		i = 1;
		// If either list is null, the keys are only cleared and none are written.
		if (pastasBibliotecaList == null || livrosBibliotecaList == null){
			return;
		}
		for (String pasta : pastasBibliotecaList) {
			propriedades.setProperty("pastaBiblioteca" + i, pasta);
			i++;
		}
		i=1;
		for (String livro : livrosBibliotecaList) {
			propriedades.setProperty("livroBiblioteca" + i, livro);
			i++;
		}
		
	}

	/**
	 * Folders are read as pastaBiblioteca1, 2, … until the first missing key. Books are not read
	 * from livroBiblioteca keys. They are rebuilt by scanning each folder, with each absolute path
	 * added once even if two folders yield it.
	 */
	public void carregarListasBiblioteca() {
		ArrayList<String> pastasBibliotecaList = new ArrayList<String>();
		String aux = "";
		int i = 1;
		while (true) {
			aux = propriedades.getProperty("pastaBiblioteca" + i);
			if (aux==null){
				break;
			}
			pastasBibliotecaList.add(aux);
			i++;
		}
		biblioteca.setPastasBibliotecaList(pastasBibliotecaList);
		biblioteca.setLivrosBibliotecaList(new ArrayList<String>());
		for (String pasta : pastasBibliotecaList) {
			ArrayList<File> lista = ControladorDeBiblioteca.buscarLivrosNoDiretorio(new File(pasta));
			for (int j = 0; j < lista.size(); j++) {
				String path = lista.get(j).getAbsolutePath();
				if (!biblioteca.getLivrosBibliotecaList().contains(path)){
					biblioteca.getLivrosBibliotecaList().add(path);
				}
			}			
		}
	}

	public String getVozPadrao() {
		return vozPadrao;
	}

	/**
	 * Passing null throws NullPointerException from setProperty after the field has already been
	 * set.
	 */
	public void setVozPadrao(String vozPadrao) {
		this.vozPadrao = vozPadrao;
		propriedades.setProperty("vozPadrao", vozPadrao);
	}

	public String getRecentPathFileChooser() {
		return recentPathFileChooser;
	}

	public void setRecentPathFileChooser(String RecentPathFileChooser) {
		this.recentPathFileChooser = RecentPathFileChooser;
		propriedades.setProperty("recentesFileChooser", recentPathFileChooser);
	}

	/**
	 * The value only takes effect through implantarPropriedades and only persists after a save.
	 */
	public void setFalarInterface(boolean valor) {
		if (valor){
			propriedades.setProperty("tocarInterface", "sim");
		}
		else{
			propriedades.setProperty("tocarInterface", "nao");
		}
		
	}
	
}
