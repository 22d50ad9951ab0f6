/*
 * Keeps the editor's settings in a single shared instance that loads a key/value properties file
 * and an XML-encoded SmilCustomTestPref from the configuration folder, fills in missing keys with
 * defaults, and writes both files back together in salvarPropriedades. Most values stay as strings
 * in the Properties object, with booleans stored as "sim" or "nao". The sync flag, default voice
 * and file-chooser path are also mirrored in fields. Setters change only memory until
 * salvarPropriedades runs. implantarPropriedades pushes stored values into the sound controller
 * and the volume bar, and setRecente keeps a four-slot recent list under the keys recentes1 to
 * recentes4, each with a matching .titulo key.
 */
package br.org.brilemex.editordirce.controle;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.modelo.SmilCustomTestPref;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.menu.ArquivoMenuEditor;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ControladorDePropriedadesEditor {

	Logger logger = Logger
			.getLogger(ControladorDePropriedadesEditor.class);

	/**
	 * Compared against the stored versao key; a missing or different value throws away the loaded
	 * settings and rewrites the defaults.
	 */
	public static String VERSAO_ATUAL = "481";
	public static String PATHDEFAULT = System.getProperty("user.home");
        public static String ANNA= "Microsoft Anna - English (United States)";
        public static String SAM = "Microsoft Sam";
         public static String RAQUEL = "ScanSoft Raquel_Full_22kHz";
        
        
        /**
         * Stays null unless a current-version file is loaded, and implantarPropriedades then picks
         * ANNA or SAM from the OS name.
         */
        private String vozPadrao = null;
        private String recentPathFileChooser = "";
	
	public static final String MARCAR_CAPITULO_COM_AUDIO = "marcarCapituloComAudio";
	private Properties propriedades;
	private static ControladorDePropriedadesEditor instance;
	private File arquivo;

        /**
         * Starts true and stays true whenever loading takes the defaults path.
         */
        private Boolean sincronizarTextoComNavegacao = true;
        
        private File fileSmilCustomTest;
        private br.org.brilemex.dirce.modelo.SmilCustomTestPref smilCustomTest=null;
        
	/**
	 * Loading happens here, so the first getInstance call reads both files and may write the
	 * default ones.
	 */
	private ControladorDePropriedadesEditor() {
		propriedades = new Properties();
		carregarPropriedades();
		instance=this;		
	}

	@SuppressWarnings("deprecation")
	private void carregarPropriedades() {
		try {

			arquivo = new File(EditorDirce.getPastaDeConfiguracao()
					+ File.separatorChar + "propEditor.drc");
			try{
				arquivo.setWritable(true);
				arquivo.setReadable(true);
			}catch(Exception e){
				e.printStackTrace();
			}
                        
                        fileSmilCustomTest = new File(EditorDirce.getPastaDeConfiguracao()+ File.separatorChar + "smilCustomTestEditor.xml");
                        
			if (arquivo.exists()) {
				try (FileInputStream entrada = new FileInputStream(arquivo)) {
					propriedades.load(entrada);
				}
				String versao = (String) propriedades.get("versao");
				// The early return skips the field setup below and the XML load, so smilCustomTest
				// becomes a fresh default that criarPropriedadesPadrao saves over the XML file.
				// Keys the defaults do not reset, such as recent titles, survive from the old
				// file.
				if (versao == null || !versao.equals(VERSAO_ATUAL)) {
					criarPropriedadesPadrao();
					return;
				}

                                
                                
				// A missing key is added as sim, and any stored value other than exactly sim reads
				// as false.
				if(propriedades.getProperty("sincronizarTextoComNavegacao")==null){
                                    propriedades.setProperty("sincronizarTextoComNavegacao", "sim");
                                    sincronizarTextoComNavegacao=true;
                                }else{
                                    sincronizarTextoComNavegacao=propriedades.getProperty("sincronizarTextoComNavegacao").equals("sim");
                                }

				if(propriedades.getProperty("vozPadrao")==null){
                                    // The voice depends only on whether the lowercased os.name
                                    // contains the checked text, and the same test appears in
                                    // criarPropriedadesPadrao and implantarPropriedades.
                                    if(System.getProperty("os.name").toLowerCase().contains("windows vista")){
                                        propriedades.setProperty("vozPadrao", ANNA);
                                        vozPadrao=ANNA;
                                    }else{
                                        propriedades.setProperty("vozPadrao", SAM);
                                        vozPadrao=SAM;
                                    }
				}else{
                                    vozPadrao = propriedades.getProperty("vozPadrao");
                                }

				if(propriedades.getProperty("recentesFileChooser")==null){
                                    propriedades.setProperty("recentesFileChooser", PATHDEFAULT);
                                    recentPathFileChooser=PATHDEFAULT;
				}else{
                                    recentPathFileChooser = propriedades.getProperty("recentesFileChooser");
                                }
			} else {
				criarPropriedadesPadrao();
			}
                        
                        // readObject returns the first encoded object. A file holding another type
                        // fails at the cast, which the outer catch handles, and smilCustomTest
                        // stays null.
                        if(fileSmilCustomTest.exists()){
                            FileInputStream entradaXml = new FileInputStream(fileSmilCustomTest);
                            XMLDecoder xmlDecoder = new XMLDecoder(entradaXml);
                            smilCustomTest = (SmilCustomTestPref) xmlDecoder.readObject();
                            xmlDecoder.close();
                            if(smilCustomTest==null)
                                smilCustomTest = new br.org.brilemex.dirce.modelo.SmilCustomTestPref();
                        }else{
                            smilCustomTest = new br.org.brilemex.dirce.modelo.SmilCustomTestPref();
                        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only the keys listed here, so other loaded keys remain, and then saves both files at
	 * once.
	 */
	private void criarPropriedadesPadrao() throws Exception {
		// Cria as propriedades padrão
		propriedades.setProperty(MARCAR_CAPITULO_COM_AUDIO, "nao");
		propriedades.setProperty("tocarInterface", "sim");
		propriedades.setProperty("volume", "6");
		propriedades.setProperty("velocidadeTTS", "5");
                propriedades.setProperty("sincronizarTextoComNavegacao", "sim");

		// Empty strings rather than absent keys give the duplicate check in setRecente a value to
		// compare in every slot.
		propriedades.setProperty("recentes1", "");
		propriedades.setProperty("recentes2", "");
		propriedades.setProperty("recentes3", "");
		propriedades.setProperty("recentes4", "");
		
		propriedades.setProperty("recentesFileChooser", PATHDEFAULT);
                if(System.getProperty("os.name").toLowerCase().contains("windows vista")){
                    propriedades.setProperty("vozPadrao", ANNA);
		}else{
                    propriedades.setProperty("vozPadrao", SAM);
                }

		propriedades.setProperty("endentarAoSalvar", "nao");
                propriedades.setProperty("bloquearEdicaoTags", "sim");
                
		propriedades.setProperty("versao", VERSAO_ATUAL);
                
                // Keeps an object that was already loaded, so the XML save below never writes null
                // when one exists.
                if(smilCustomTest==null){
                    smilCustomTest = new br.org.brilemex.dirce.modelo.SmilCustomTestPref();
                }

		salvarPropriedades();

	}

        public boolean getSincronizarTextoComNavegacao(){
            return sincronizarTextoComNavegacao;
        }
        
        /**
         * Updates both the field and the stored sim or nao text, but nothing reaches disk until
         * salvarPropriedades.
         */
        public void setSincronizarTextoComNavegacao(boolean valor){
            this.sincronizarTextoComNavegacao=valor;
            
            if(valor){
                propriedades.setProperty("sincronizarTextoComNavegacao","sim");
            }else{
                propriedades.setProperty("sincronizarTextoComNavegacao","nao");
            }
        }

	public void setVelocidadeTTS(String valor) {
		propriedades.setProperty("velocidadeTTS", valor);
	}

	public String getVelocidadeTTS() {
		return propriedades.getProperty("velocidadeTTS");
	}

	public void setTocarSomInterface(String valor) {
		propriedades.setProperty("tocarInterface", valor);
	}

	/**
	 * Rewrites the whole properties file, then the XML file. An exception in the first write stops
	 * the second.
	 */
	public void salvarPropriedades() {
		try {
			logger.debug("Salvando as propriedades");
			propriedades.store(new FileOutputStream(arquivo), null);
                        
                        FileOutputStream fileOutputStream = new FileOutputStream(fileSmilCustomTest);
                        XMLEncoder encoder =
                              new XMLEncoder(fileOutputStream);
                        encoder.writeObject(smilCustomTest);
                        encoder.close();
                        fileOutputStream.close();
                        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * i is expected to be 1 to 4. The title is null when no .titulo key was ever written for that
	 * slot.
	 */
	public Recente getRecente(int i) {
		String path = propriedades.getProperty("recentes" + i);
		String nome = propriedades.getProperty("recentes" + i+ ".titulo");
		return new Recente(path, nome);
	}

	/**
	 * Returns the live object, so changes made through it show up in the next save.
	 */
	public Properties getPropriedades() {
		return propriedades;
	}

	public void setPropriedade(String id, String valor) {
		this.propriedades.setProperty(id, valor);
	}

	public String getPropriedade(String id) {
		return this.propriedades.getProperty(id);
	}

	public static ControladorDePropriedadesEditor getInstance() {
		if (ControladorDePropriedadesEditor.instance == null) {
			ControladorDePropriedadesEditor.instance = new ControladorDePropriedadesEditor();
		}
		return ControladorDePropriedadesEditor.instance;
	}

	/**
	 * Requires the main frame to exist and volume and velocidadeTTS to hold integer text (defaults
	 * 6 and 5). Otherwise parseInt throws NumberFormatException.
	 */
	public void implantarPropriedades() {

		ControladorDeSom CDS = ControladorDeSom.getInstance();
		if (propriedades.getProperty("tocarInterface").equals("sim")) {
			CDS.setFalarInterface(true);
		} else {
			CDS.setFalarInterface(false);
		}

		EditorDirce.getMainFrameEditor().getPainelDeComandoEditor().getBarraDeVolume().setValue(
				Integer.parseInt(propriedades.getProperty("volume")));
		CDS.setVelocidadeTTS(Integer.parseInt(propriedades
				.getProperty("velocidadeTTS")));

		
		// Resets only the field; the stored recentesFileChooser key keeps its value.
		recentPathFileChooser=PATHDEFAULT;
		
                if(vozPadrao==null){
                    if(System.getProperty("os.name").toLowerCase().contains("windows vista")){
                        ControladorDeSom.getInstance().setVoz(ANNA);
                    }else{
                        ControladorDeSom.getInstance().setVoz(SAM);
                    }
                }else{
                    ControladorDeSom.getInstance().setVoz(vozPadrao);
                }

	}

	public String getRecente() {
		String retorno = propriedades.getProperty("recentes" + 1);
		if (retorno == null || retorno.equals("")) {
			// An empty or missing first slot falls back to the current directory.
			return "./";
		} else{
			return retorno;
		}
	}

	@SuppressWarnings("deprecation")
	public void setRecente(String path, String titulo) {
		boolean arrumar = false;
		// Slot 4 is captured before realocar overwrites it, so it can be restored if a duplicate
		// frees a place. A missing title becomes "()".
		String aux = propriedades.getProperty("recentes4");
                String auxTitulo = propriedades.getProperty("recentes4.titulo");
                
                if(auxTitulo==null) auxTitulo="()";
        
		realocar();

		// adiciona o novo recente na primeira posicao
		propriedades.setProperty("recentes" + 1, path);
		propriedades.setProperty("recentes" + 1+ ".titulo", titulo);
		// Remove um item repetido
		for (int i = 2; i <= 4; i++) {
			// Example: with slots A,B,C,D, adding B shifts them to B,A,B,C. The match at i=3 pulls
			// C into slot 3, and slot 4 gets back D, giving B,A,C,D. A new path X gives X,A,B,C
			// and drops D.
			if (!arrumar&& propriedades.getProperty("recentes" + i).equals(path)) {
				arrumar = true;
			}
			if (arrumar) {
				if (i < 4) {
					propriedades.setProperty("recentes" + i,propriedades.getProperty("recentes" + (i + 1)));
					if (propriedades.getProperty("recentes" + (i + 1)+ ".titulo") != null) {
						// Appending an empty string leaves the copied title unchanged.
						propriedades.setProperty("recentes" + i + ".titulo",
								propriedades
										.getProperty("recentes" + (i + 1)
												+ ".titulo")
										+ "");
					} else {
						propriedades.setProperty("recentes" + i + ".titulo", "");
					}
				} else {
					propriedades.setProperty("recentes" + i, aux);
                                        propriedades.setProperty("recentes" + i + ".titulo", auxTitulo);
				}
			}
		}
		salvarPropriedades();
		// The menu is rebuilt only after saving, so it reads the list as persisted.
		ArquivoMenuEditor.revalidarMenu();
	}

	public void realocar() {
		// Walks from 3 down to 1 so each slot is copied before it is overwritten. setProperty
		// rejects a null value with NullPointerException, so a missing source key is skipped by
		// the empty catch and the target keeps its old text. A missing title after a present path
		// leaves the old title in place.
		for (int i = 3; i > 0; i--) {
			try {
				propriedades.setProperty("recentes" + (i + 1),propriedades.getProperty("recentes" + i));
				propriedades.setProperty("recentes" + (i + 1)+ ".titulo", propriedades.getProperty("recentes"+ i + ".titulo"));
			} catch (Exception e) {
			}
		}
	}

	public boolean isEndentarAoSalvar() {
		String opcao = propriedades.getProperty("endentarAoSalvar");
		// Only the exact text sim counts as true; a missing key or any other value gives false.
		if (opcao == null || !opcao.equals("sim")) {
			return false;
		} else {
			return true;
		}

	}

	public void setEndentarAoSalvar(boolean opcao) {
		if (opcao == true) {
			propriedades.setProperty("endentarAoSalvar", "sim");
		} else {
			propriedades.setProperty("endentarAoSalvar", "nao");
		}
	}

	public boolean isBloquearEdicaoTags() {
		// Same rule as isEndentarAoSalvar: only sim enables tag locking, although the defaults
		// store sim.
		String opcao = propriedades.getProperty("bloquearEdicaoTags");
		if (opcao == null || !opcao.equals("sim")) {
			return false;
		} else {
			return true;
		}

	}

	public void setBloquearEdicaoTags(boolean opcao) {
		if (opcao == true) {
			propriedades.setProperty("bloquearEdicaoTags", "sim");
		} else {
			propriedades.setProperty("bloquearEdicaoTags", "nao");
		}
	}

	/**
	 * Stored as decimal text so that implantarPropriedades can parse it back with
	 * Integer.parseInt.
	 */
	public void setVolume(int value) {
		propriedades.setProperty("volume", value + "");
	}

	public String getVozPadrao() {
		return vozPadrao;
	}

	/**
	 * The field and the stored key change together, so getVozPadrao and the next save agree.
	 */
	public void setVozPadrao(String vozPadrao) {
		this.vozPadrao = vozPadrao;
		propriedades.setProperty("vozPadrao", vozPadrao);
	}

	public String getRecentPathFileChooser() {
		return recentPathFileChooser;
	}

	/**
	 * Stored under recentesFileChooser, but implantarPropriedades later resets only this field to
	 * PATHDEFAULT.
	 */
	public void setRecentPathFileChooser(String RecentPathFileChooser) {
		recentPathFileChooser = RecentPathFileChooser;
		propriedades.setProperty("recentesFileChooser", this.recentPathFileChooser);
	}

    public br.org.brilemex.dirce.modelo.SmilCustomTestPref getSmilCustomTest() {
        return smilCustomTest;
    }

    /**
     * The new object is written to disk only at the next salvarPropriedades call.
     */
    public void setSmilCustomTest(SmilCustomTestPref smilCustomTest) {
        this.smilCustomTest = smilCustomTest;
    }
    

}
