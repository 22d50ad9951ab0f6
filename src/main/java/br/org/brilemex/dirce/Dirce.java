/*
 * Static coordinator of the book reader: it builds the MainFrame, lets the user pick a book, and
 * opens it on a background thread while a notification is shown. Opening dispatches by extension:
 * .opf goes to abrirOPF, which finds the text XML and NCX in the manifest; .html goes to abrirNCC;
 * anything else goes to abrirNCX. Each path resets the navigation controller and fills the page
 * count, title and navigation panel. State is shared through static fields: iniciar must set
 * mainFrame before other calls, bookPath prefixes relative hrefs, and carregarDTBook decides
 * whether mostrarTexto loads text.
 */
package br.org.brilemex.dirce;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.controle.ControladorDeBiblioteca;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.controle.daisy.Daisy3;
import br.org.brilemex.dirce.dao.Daisy2Dao;
import br.org.brilemex.dirce.dao.LivroDao;
import br.org.brilemex.dirce.dao.SmilCustomTestDao;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.ui.MainFrame;
import br.org.brilemex.dirce.ui.NotificacaoDeAbertura;
import br.org.brilemex.dirce.ui.menu.MenuPrincipal;
import br.org.brilemex.dirce.ui.menu.NavegacaoMenu;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Dirce {

	/** Nome do programa */
	public static String PROG_NOME = "Dirce";
	/**
	 * Null until iniciar runs; almost every method here dereferences it.
	 */
	static MainFrame mainFrame;
	/** Controle de preferencia de usuario */
	private static ControladorDePropriedades propriedades = ControladorDePropriedades.getInstance();
	static Logger logger = Logger.getLogger(Dirce.class);
	/**
	 * Book folder with a trailing "/", used as a prefix for manifest hrefs and SMIL src values;
	 * set by abrirLivro, buscarOpfEmDisco and setBookPath.
	 */
	private static String bookPath = "";
	/**
	 * Holds the books found by the last folder search in buscarLivros.
	 */
	private static ArrayList<File> biblioteca;
	/**
	 * Reset to true on each open; abrirOPF sets it to false for audio-only (audioNCX) books, and
	 * mostrarTexto then skips loading text.
	 */
	private static boolean carregarDTBook = true;
	private static final boolean PAGINAR = false;

	/**
	 *  Abre uma caixa de dialogo para o usuario escolher o livro a ser aberto.
	 *
	 */
	public static void abrir() {
		File file = null;
		KFileChooser fc = new KFileChooser();
		fc.getAccessibleContext();
		// Accepts directories so the user can navigate, names ending in ".opf" (case-sensitive)
		// and ncc.html in any case; e.g. "NCC.HTML" is accepted, "livro.OPF" is not.
		javax.swing.filechooser.FileFilter defaultFileFilter = new javax.swing.filechooser.FileFilter() {
			 public boolean accept(File f) {
			        if (f.isDirectory()) {
			            return true;
			        }

			        if (f.getName().endsWith(".opf")) {
			            return true;
			        } else if (f.getName().toLowerCase().equals("ncc.html")) {
			        	return true;
			        } else {
			            return false;
			        }
			    }
			    public String getDescription() {
			        return "Livro ( *.opf ou ncc.html )";
			    }

		};
		fc.addChoosableFileFilter(defaultFileFilter);
		fc.setFileFilter( defaultFileFilter );
		// Preselects the most recently opened path kept in the preferences.
		fc.setSelectedFile(new File(ControladorDePropriedades.getInstance().getRecente()));

		int opt = fc.showOpenDialog(mainFrame);
		if (opt == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			abrirLivro(file);
		}
	}

	/**
	 * Set by the worker thread when abrirLivroReal returns; the notifier thread polls it, and
	 * volatile makes that write visible across threads.
	 */
	static volatile boolean executou = false;
	/**
	 * Returns as soon as the outer thread starts, so the book opens asynchronously; bookPath is
	 * set even when the file is rejected.
	 */
	public static synchronized void abrirLivro(final File file) {
		bookPath = file.getParent()+"/";
		if (!file.exists() || file.isDirectory()) {
			logger.info("File not found or File is Directory: '"+file.getAbsolutePath()+"'");
			JOptionPane.showMessageDialog(getMainFrame(), "Arquivo "+ file.getAbsolutePath()+" não foi encontrado ou é uma pasta.");
			return;
		}
		// Cleared before the threads start so the polling waits for this open, not an earlier one.
		executou = false;
		Thread t = new Thread() {
			@Override
			public void run() {
				// The outer thread owns the notification and the inner one does the work; because
				// the inner thread catches any exception before setting executou, the notification
				// closes even when opening fails.
				NotificacaoDeAbertura.mostrarNotificacao(mainFrame);
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							abrirLivroReal(file);
						} catch (Exception e) {
							logger.error("Erro ao abrir livro real "+file.getAbsolutePath(), e);
						}
						executou = true;
					}
				};
				t.start();
				while(!executou)
					try {
						Thread.sleep(250);
					} catch (Exception e) {}
				NotificacaoDeAbertura.fecharNotificacao();
			}
		};
		t.start();
		logger.info("FecharNotificacao");
	}
	
	/**
	 * Stops playback if it is playing and resets the status and menus, then dispatches on the
	 * lowercased name: ".opf", then ".html", otherwise NCX. Errors are only printed.
	 */
	static void abrirLivroReal(File file) {
		carregarDTBook = true;
		ControladorDeNavegacao controladorDeNavegacao = 
			ControladorDeNavegacao.getInstance();
		ControladorDeSom controlador = ControladorDeSom.getInstance();
		if (controlador.getEstadoLivro() == ControladorDeSom.TOCANDO) { 
			controladorDeNavegacao.parar();
		}
		mainFrame.getPainelDeComando().getLabelAudioCorrente().setText("Parado");
		mainFrame.getMenuDeAtalhos().setEnabled(true);
		MenuPrincipal.getReproducaoMenu().setEnabled(true);
		MenuPrincipal.getMarcadorDePaginaMenu().setEnabled(true);
		try {
			if (file.getName().toLowerCase().endsWith(".opf")) {
				abrirOPF(file);
			}
			else if (file.getName().toLowerCase().endsWith(".html")) {
				abrirNCC(file);
			} else {
				abrirNCX(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void abrirNCC(File file) throws Exception {
		// Daisy 2 path: Daisy2Dao turns the NCC into a tree queried with /ncx paths, so the same
		// page-list and meta logic as the NCX path applies.
		ControladorDeNavegacao.setDaisy2();		
		ControladorDeNavegacao controladorDeNavegacao =
			ControladorDeNavegacao.getInstance();
		controladorDeNavegacao.limparLivro();
		boolean parar = false;
		try {
			Node daisy2trans3 = Daisy2Dao.parse(file);
			// "Go to page" is enabled only when the tree has a pageList.
			if(XPathAPI.selectNodeList(daisy2trans3, "/ncx/pageList").getLength() != 0) {
				NavegacaoMenu.setIrParaPaginaMenuItemAtivo(true);
			} else {
				NavegacaoMenu.setIrParaPaginaMenuItemAtivo(false);
			}
			mainFrame.getNavegacaoTopicosPainel().setNCX(daisy2trans3);
			NodeList metas = XPathAPI.selectNodeList(daisy2trans3,"/ncx/head/meta");
			// The first meta named dtb:totalPageCount sets the total and the "Página 1 de N"
			// label; with none, the total is 0 and the label is blank. Non-numeric content throws
			// and is logged by the outer catch.
			for(int i =0;i<metas.getLength(); i++) {
				if(metas.item(i).getAttributes().getNamedItem("name").getTextContent()
						.equals("dtb:totalPageCount")) {
					String paginas = metas.item(i).getAttributes().getNamedItem("content").getTextContent();
					controladorDeNavegacao.setTotalDePaginas(Integer.parseInt(paginas));
					mainFrame.getPainelDeComando().getLblPaginaAtual().setText("Página 1 de "+paginas);
					parar = true;
					break;
				}
			}
			if (!parar) {
				controladorDeNavegacao.setTotalDePaginas(0);
				mainFrame.getPainelDeComando().getLblPaginaAtual().setText("");
			}
			Node titulo = XPathAPI.selectSingleNode(daisy2trans3, "/ncx/docTitle/text");
			controladorDeNavegacao.setNomeLivroAtual(titulo.getTextContent());
			controladorDeNavegacao.setNomeArquivoNavegacaoAtual(file.getAbsolutePath(), titulo.getTextContent());
			controladorDeNavegacao.setNomeNcxAtual(file.getName());
			controladorDeNavegacao.setNcxRootNode(daisy2trans3);
			controladorDeNavegacao.setBasePath(file.getParent()); 
			// Finds the text document: the first content src without its fragment (e.g. "a.smil#x"
			// becomes "a.smil") names a SMIL file under bookPath. The first text element there
			// with a src is then loaded, and the method returns; if there is none, no text is
			// loaded.
			NodeList nodeList = daisy2trans3.getOwnerDocument().getElementsByTagName("content");
			if (nodeList.getLength() > 0) {
					try {
						String src = nodeList.item(0).getAttributes()
						.getNamedItem("src").getNodeValue().split("#")[0];
						LivroDao livroDao = new LivroDao();
						Node smil = livroDao.lerSmil(new File(bookPath+src));
						NodeList nodeTextList = smil.getOwnerDocument().getElementsByTagName("text");
						for (int i = 0; i < nodeTextList.getLength(); i++) {
							Node nodeText = nodeTextList.item(i);
							if(nodeText.getAttributes().getNamedItem("src")!=null){															
								src = nodeText.getAttributes().getNamedItem("src").getNodeValue().split("#")[0];
								File newFile =  new File(bookPath+src);
								carregarDTBOOK(newFile);
								return;
							}
						}
					} catch (Exception e) {
						logger.error("Erro ao abrir o dtbook",e);
					}
				}
		} catch (Exception e) {
			logger.error("Erro ao abrir o abrirNCC "+file.getAbsolutePath(),e);
		}
	}

	/**
	 * Abre um arquivo OPF. Verifica o tipo de midia.
	 *
	 * @param opf arquivo contendo o OPF
	 */
	public static void abrirOPF(File opf) throws Exception {
		// The cast relies on setDaisy3 having made getInstance return the Daisy 3 controller.
		ControladorDeNavegacao.setDaisy3();
		Daisy3 controladorDeNavegacao =	(Daisy3)
		ControladorDeNavegacao.getInstance();
		controladorDeNavegacao.limparLivro();
		File ncx 		= null;
		File xml 		= null;
		Node  no 		= null;
		// Index 0 marks an .ncx found and index 1 an .xml found; the manifest loop stops once both
		// are set.
		boolean[] achou = new boolean[2];
		Document doc    = Xml.parse(opf);
		Node root  		= doc.getDocumentElement();
		NodeList manifest	= XPathAPI.selectNodeList(root, "./manifest/item");
		carregarDTBook = true;
		// A dtb:multimediaType of audioNCX (any case) means no text: the text panel is cleared and
		// carregarDTBook turns off.
		NodeList  metas = XPathAPI.selectNodeList(root,"./metadata/x-metadata/meta");
		for(int i = 0; i< metas.getLength();i++) {
			Node nodeAtual = metas.item(i);
			if((nodeAtual).getAttributes().getNamedItem("name").getTextContent()
					.equals("dtb:multimediaType" )){
				if((nodeAtual).getAttributes().getNamedItem("content").getTextContent()
						.toLowerCase().equals("audioncx" )){
					carregarDTBook = false;
					mainFrame.getTextoPainel().limparLivro();
					break;
				}
			}
		}

		String strTitulo = "";
		try {
			// An element's node value is null in DOM, so the title comes from getTextContent; a
			// missing dc:Title throws, is logged, and the title stays "".
			NodeList nodeTitulo = doc.getElementsByTagName("dc:Title");
			Node titulo = nodeTitulo.item(0);
			strTitulo = titulo.getNodeValue();
			if (strTitulo==null) {
				strTitulo = titulo.getTextContent();
			}
		} catch (Exception e) {
			logger.error("Erro ao atribuir o titulo",e);
		}
		controladorDeNavegacao.setNomeArquivoNavegacaoAtual(opf.getAbsolutePath(), strTitulo);
		// A later .xml href overwrites an earlier one until both kinds are found; e.g. items
		// a.xml, b.xml, c.ncx pick b.xml.
		for(int i=0;i<manifest.getLength();i++) {
			no = manifest.item(i);
			if(no.getAttributes().getNamedItem("href").getTextContent().endsWith(".xml")) {
				xml = new File(bookPath + Xml.getAtributo(no, "href"));
				achou[1] = true;
			}
			if(no.getAttributes().getNamedItem("href").getTextContent().endsWith(".ncx")) {
				ncx = new File(bookPath+Xml.getAtributo(no, "href"));
				achou[0] = true;
			}
			if ((achou[0]) && (achou[1])) break;
		}
		// The NCX is parsed here only to read its smil custom tests; abrirNCX parses it again
		// below.
		Node navMap = Xml.parse(ncx).getDocumentElement();
		navMap = XPathAPI.selectSingleNode(navMap,"/ncx/navMap");
		controladorDeNavegacao.setSmilCustomTestId(SmilCustomTestDao.ler(navMap.getOwnerDocument()));
		controladorDeNavegacao.setBasePath(new File(opf.getParent()).getAbsolutePath());
		// The text is loaded before abrirNCX clears and refills the navigation data.
		if (carregarDTBook) {
			carregarDTBOOK(xml);			
		}
		abrirNCX(ncx);
	}

	/**
	 * Abre um ncx e o mostra na aba navegação
	 */
	public static void abrirNCX(File file) {
		// Daisy 3 NCX path: it reads the NCX through LivroDao and applies the same page-list and
		// page-count rules as abrirNCC. It then stores the file name, root node and folder; on a
		// parse error the controller is left cleared.
		ControladorDeNavegacao.setDaisy3();
		LivroDao livroDao = new LivroDao();
		ControladorDeNavegacao controladorDeNavegacao =
			ControladorDeNavegacao.getInstance();
		controladorDeNavegacao.limparLivro();
		boolean parar = false;
		try {
			Node node = livroDao.lerNcx(file);
			if(XPathAPI.selectNodeList(node, "/ncx/pageList").getLength() != 0) {
				NavegacaoMenu.setIrParaPaginaMenuItemAtivo(true);
			} else {
				NavegacaoMenu.setIrParaPaginaMenuItemAtivo(false);
			}
			mainFrame.getNavegacaoTopicosPainel().setNCX(node);
			NodeList metas = XPathAPI.selectNodeList(node,"/ncx/head/meta");
			for(int i =0;i<metas.getLength(); i++) {
				if(metas.item(i).getAttributes().getNamedItem("name").getTextContent()
						.equals("dtb:totalPageCount")) {
					String paginas = metas.item(i).getAttributes().getNamedItem("content").getTextContent();
					controladorDeNavegacao.setTotalDePaginas(Integer.parseInt(paginas));
					mainFrame.getPainelDeComando().getLblPaginaAtual().setText("Página 1 de "+paginas);
					parar = true;
					break;
				}
			}

			if (!parar) {
				controladorDeNavegacao.setTotalDePaginas(0);
				mainFrame.getPainelDeComando().getLblPaginaAtual().setText("");
			}
			controladorDeNavegacao.setNomeNcxAtual(file.getName());
			controladorDeNavegacao.setNcxRootNode(node);
			controladorDeNavegacao.setBasePath(file.getParent());
			return;
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The file is passed to both setters. Daisy 2 books load their page once with no file page
	 * set, and Daisy 3 books do not; mostrarTexto still honours carregarDTBook.
	 */
	private static void carregarDTBOOK(File file) {
		logger.info("Abrindo dtbook "+file.getAbsolutePath());
		ControladorDeNavegacao.getInstance().setXmlFile(file);
		ControladorDeNavegacao.getInstance().setNewXmlFile(file);
		if (ControladorDeNavegacao.getInstance().getDaisyVersao() == 2) {
			mainFrame.getTextoPainel().setCarregarPaginaUmaVez(true);
			mainFrame.getTextoPainel().setFilePage(null);
		} else {
			mainFrame.getTextoPainel().setCarregarPaginaUmaVez(false);
		}
		mostrarTexto(file);
	}
	
	public static void main(String[] args) {
		iniciar();
	}

	/**
	 * Must run before any other method so that mainFrame exists; it then applies saved
	 * preferences.
	 */
	public static void iniciar() {
		mainFrame = new MainFrame();
		mainFrame.setFocus();
		propriedades.implantarPropriedades();
	}
	
	public static void navegarPara(XmlTreeNode node) throws Exception {
		ControladorDeNavegacao.getInstance().tocar(node);
	}

	public static MainFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Keeps the navigation tree and text panel on the current SMIL id; the text key is "smil#id",
	 * e.g. "speechgen0003.smil#tcp3". A null id is only logged.
	 */
	public static void informarTrocaDeID(String id, String smil) {
		if (id != null) {
			logger.debug("informarTrocaDeID(id = "+id+", smil="+smil+")");
			mainFrame.getNavegacaoTopicosPainel().setFocus(smil, id, false);
			mainFrame.getTextoPainel().select(smil+"#"+id);
		}
		else {
			logger.info("ID = null smil = "+smil);
		}
	}

	public static void mostrarTexto(File file) {
		try {
			if (carregarDTBook) {
				mainFrame.getTextoPainel().setPage(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ControladorDePropriedades getControleDePropriedades() {
		return propriedades;
	}

	public static void setBookPath(String string) {
		bookPath = string;
	}



	public static String getPastaDeConfiguracao() {
		// Appends ".dirce" without doubling the separator; e.g. "/home/u" becomes
		// "/home/u/.dirce". mkdir creates only that last folder.
		String path = System
				.getProperty("user.home");
		if (path.endsWith(File.separator))
			path += ".dirce";
		else
			path += File.separatorChar + ".dirce";

		// Guarantee basePath exists
		File basePath = new File(path);
		if (!basePath.exists())
			basePath.mkdir();
		return path;
	}

	public static void buscarLivros() {
		// A null result means the chooser was cancelled, and nothing changes; otherwise a trailing
		// separator is ensured and the list replaced.
		File file = KFileChooser.escolherPasta();

		if (file != null) {
			if (!file.getAbsolutePath().endsWith(File.separatorChar+"")) {
				file = new File(file.getAbsolutePath()+File.separatorChar);
			}
			biblioteca = new ArrayList<File>();
			logger.debug("Iniciou a busca em "+file.getAbsolutePath());
			biblioteca = ControladorDeBiblioteca.buscarLivrosNoDiretorio(file);
			int j = 1;
			for (File fil : biblioteca) {
				logger.debug("Arquivo "+j+" Nome = "+fil.getName());
				j++;
			}
			logger.debug("Terminou a busca.");
		}
	}

	public static void abrirDisco() {
		// On Linux it tries /media/cdrom, then /mnt/cdrom. On Windows it tries each root except A:
		// until one has a book. On other systems, or when nothing is found, the user sees a
		// message.
		String sistema  = System.getProperty("os.name");
		boolean achou = false;
		if (sistema.equals("Linux")) {
			achou = buscarOpfEmDisco(new File("/media/cdrom"));
			if(!achou)
				achou = buscarOpfEmDisco(new File("/mnt/cdrom"));
		} else if (sistema.toLowerCase().contains("windows")) {
			File drives[] = File.listRoots();
			for (int i = 0; i < drives.length; ++i) {
				logger.debug("drives[i].canRead()"                     + (drives[i].canRead()));
				logger.debug("drives[i].canWrite()"                    + (drives[i].canWrite()));
				logger.debug("drives[i].getPath()"                     + (drives[i].getPath()));
				if (!drives[i].getPath().startsWith("A:")) {
					achou = buscarOpfEmDisco(drives[i]);
					if (achou)
						break;
				}
			}
		}
		if (!achou) {
			KOptionPane.showMessageDialog(mainFrame,
				"Não há disco para ser aberto!");
		}
	}

	/**
	 * Checks only the folder's top-level entries, not subfolders. The first .opf in listing order
	 * starts an asynchronous open, and true means only that the open was started.
	 */
	private static boolean buscarOpfEmDisco(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				logger.debug("Buscando disco em "+file);
				File[] dir = file.listFiles();
				for (int i = 0; i < dir.length; i++) {
					if (dir[i].getName().endsWith(".opf")) {
						bookPath = dir[i].getParent()+"/";
						abrirLivro(dir[i]);
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Logs the full stack and shows just the exception message to the user.
	 */
	public static void mostrarErro(Exception e) {
		logger.error("Erro ", e);
		KOptionPane.showMessageDialog(mainFrame, e.getMessage());
	}
}
