/*
 * Keeps the open book project's OPF, NCX, main SMIL and XML text in memory, along with its title,
 * uid and id counter, as a lazily created single instance, and moves that state between disk and
 * the editor. New projects are written from fixed templates by filling the #title#, #uid# and
 * #nameSpace# placeholders. Existing ones are read from files named caminhoProjetoAtual +
 * nameSpaceDoProjetoAtual plus an extension. Manifest items, the spine and OPF meta tags are
 * patched directly in codigoOpf with regular expressions. salvar rebuilds XML and NCX from the
 * structure tree, rebinds the navigation tree, refills the per-navPoint fragments in mapNavPoint,
 * and writes the OPF, NCX, XML and .drc files only outside preview mode. The salvo flag drives the
 * save button and, through previewDesatualizado, whether preview() has anything to regenerate.
 */
package br.org.brilemex.editordirce.controle;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.dao.SmilCustomTestDao;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.TratadorDeSaxException;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.montadores.MontadorDoArquivoNCX;
import br.org.brilemex.editordirce.montadores.MontadorDoArquivoSMIL;
import br.org.brilemex.editordirce.montadores.MontadorDoArquivoXML;
import br.org.brilemex.editordirce.ui.MainFrameEditor;
import br.org.brilemex.editordirce.ui.NavegacaoEstruturaPainelEditor;
import br.org.brilemex.editordirce.ui.VisualizadorDeDetalhesDaException;
import br.org.brilemex.io.G_File;
import br.org.brilemex.padrao.G_StringUtils;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ControladorDeRecursosEditor {

	/**
	 * The private constructor assigns this field itself, so getInstance only has to call new and
	 * then return it.
	 */
	private static ControladorDeRecursosEditor instance = null;

	private static Logger logger = Logger.getLogger(ControladorDeRecursosEditor.class);
	
	/**
	 * When true, the OPF metadata ignores the manifest: multimediaContent becomes audio,text and
	 * multimediaType becomes audioNCX.
	 */
	private boolean audacity = false;
	
	public static final String PASTA_IMAGENS = "img";//nome da pasta de imagens
	public static final String PASTA_AUDIO = "audio";//nome da pasta de audio
	public static final String CHARSET = "UTF-8";
	
	/**
	 * Must end with a file separator, because every project path is built by plain concatenation
	 * with a file name.
	 */
	private String caminhoProjetoAtual = "";//caminho da pasta onde está o livro atualmente aberto
	private String tituloDoProjetoAtual = "";
	private String nameSpaceDoProjetoAtual = "";
	
	/**
	 * codigoOpf is edited in place by the manifest, spine and meta helpers, and reaches disk only
	 * through salvarArquivos.
	 */
	private String codigoOpf;
	private String codigoNcx;
	private String codigoSmil;

	private String codigoXML;
	/**
	 * Re-parsed from codigoXML on open and again on every salvar, so it always reflects the last
	 * generated XML.
	 */
	private Node XMLRootNode;
	/**
	 * Null until setMapNavPoint is called, and preencherMapNavPoints, getNavPoint and putNavPoint
	 * all dereference it. Keys are navPoint id attributes from the NCX.
	 */
	private HashMap<String, NavPoint> mapNavPoint;
	
	
	/**
	 * Holds bare file names relative to the img or audio folder. They are deleted only by a
	 * non-preview salvar.
	 */
	private List<String> recursosParaExclusao = new ArrayList<String>();//lista temporária de recursos que serão removidos ao salvar
	
	/**
	 * Loaded from the .drc file on open and stored back by salvarArquivos. getProximoId increments
	 * the counter only in memory.
	 */
	private Properties drcProperties = new Properties();//armazena "idCont"
	
	/**
	 * Starts true. setSalvo(false) also sets previewDesatualizado, and preview() clears it again
	 * once a preview succeeds.
	 */
	private boolean salvo = true;
	private boolean previewDesatualizado = false;
	/**
	 * While true, salvar regenerates content but skips the OPF updates, resource deletion and file
	 * writes, and salvarArquivo returns early.
	 */
	private boolean preview = false;
	private boolean criandoPreview = false;
	
	private String uid = "";
	
	private static final String ID_CONT = "idCont";
	
	/**
	 * DOTALL lets the match span lines, and the lazy body stops at the first closing spine tag, so
	 * only one spine block is replaced.
	 */
	private static Pattern patSpine = Pattern.compile("<spine[^<>]*?>.*?</spine[^<>]*?>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	/**
	 * These meta patterns need a space after the name value and a self-closing tag, as in the
	 * templates. The replacements write the same shape, so later calls still match.
	 */
	private static Pattern patTotalTime = Pattern.compile("<meta [^>]*name=\"dtb:totalTime\" [^>]*/>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	private static Pattern patTipoDoLivro = Pattern.compile("<meta [^>]*name=\"dtb:multimediaType\" [^>]*/>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	private static Pattern patConteudoMultimidia = Pattern.compile("<meta [^>]*name=\"dtb:multimediaContent\" [^>]*/>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	
	private TratadorDeSaxException tratadorDeException = new TratadorDeSaxException();
	
	/**
	 * Also prepended by salvar when the XML is re-indented from its DOM.
	 */
	private static final String XML_INICIAL_CABECALHO = 
		"<?xml version=\"1.0\" encoding=\""+CHARSET+"\"?>\n" +
		"<!DOCTYPE dtbook PUBLIC \"-//NISO//DTD dtbook 2005-3//EN\"\n" +
		"\"http://www.daisy.org/z3986/2005/dtbook-2005-3.dtd\">";
	
	/**
	 * #uid# and #title# are filled in by inicializarArquivo. The doctitle id matches the first par
	 * in SMIL_INICIO.
	 */
	private static final String XML_INICIAL = XML_INICIAL_CABECALHO +
		"\n<dtbook version=\"2005-3\" xmlns=\"http://www.daisy.org/z3986/2005/dtbook/\">\n" +
		"\t<head>\n" +
		"\t\t<meta name=\"dtb:uid\" content=\"#uid#\"/>\n" +
		"\t\t<meta name=\"dc:Title\" content=\"#title#\"/>\n" +
		"\t</head>\n" +
		"\t<book>\n\n" +
		"\t\t<frontmatter><doctitle id=\"doctitle\" >#title#</doctitle></frontmatter>\n" +
		"\t\t<bodymatter></bodymatter>\n" +
		"\t</book>\n" +
		"</dtbook>";
	
	private static final String NCX_INICIAL = "<?xml version=\"1.0\" encoding=\""+CHARSET+"\"?>\n<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\"\n\"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">\n<ncx version=\"2005-1\" xml:lang=\"pt-br\" xmlns=\"http://www.daisy.org/z3986/2005/ncx/\">\n<head>\n" +
		"\t<meta name=\"dtb:uid\" content=\"#uid#\" />\n" +
		"\t<meta name=\"dtb:depth\" content=\"1\" />\n" +
		"\t<meta name=\"dtb:generator\" content=\"Dirce\" />\n" +
		"\t<meta name=\"dtb:maxPageNumber\" content=\"0\" />\n" +
		"\t<meta name=\"dtb:totalPageCount\" content=\"0\" /></head>\n" +
		"<docTitle><text>#title#\n</text></docTitle>\n" +
		"<docAuthor><text>Autor\n</text></docAuthor>\n" +
		"<navMap>\n</navMap>\n" +
		"<pageList>\n</pageList>\n" +
		"</ncx>";

	/**
	 * Registers the core files under fixed ids. Smil_0 names the main SMIL, which
	 * atualizarSpineOpf prepends to the spine when no tree node carries the namespace name. The
	 * spine starts empty.
	 */
	private static final String OPF_INICIAL = "<?xml version=\"1.0\" encoding=\""+CHARSET+"\"?>\n" +
		"<!DOCTYPE package\n" +
		"PUBLIC \"+//ISBN 0-9673008-1-9//DTD OEB 1.2 Package//EN\" \n" +
		"\"oebpkg12.dtd\">\n" +
		"<package xmlns=\"http://openebook.org/namespaces/oeb-package/1.0/\" unique-identifier=\"uid\" xml:lang=\"pt-br\">\n" +
		"<metadata>\n" +
		"<dc-metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:oebpackage=\"http://openebook.org/namespaces/oeb-package/1.0/\">\n" +
		"\t<dc:Identifier id=\"uid\">#uid#</dc:Identifier>\n" +
		"\t<dc:Title>#title#</dc:Title>\n" +
		"\t<dc:Language>pt-BR</dc:Language>\n" +
		"\t<dc:Format>ANSI/NISO Z39.86-2005</dc:Format>\n" +
		"\t<dc:Publisher>Autor</dc:Publisher>\n" +
		"\t<dc:Date>2000-01-01</dc:Date>\n" +
		"</dc-metadata>\n" +
		"<x-metadata>\n" +
		"\t<meta name=\"dtb:multimediaContent\" content=\"text\" />\n" +
		"\t<meta name=\"dtb:multimediaType\" content=\"audioFullText\" />\n" +
		"\t<meta name=\"dtb:totalTime\" content=\"0:00:00.000\" />\n" +
		"</x-metadata>\n" +
		"</metadata>\n" +
		"<manifest>\n" +
		"\t<item id=\"opf\" href=\"#nameSpace#.opf\" media-type=\"text/xml\" />\n" +
		"\t<item id=\"ncx\" href=\"#nameSpace#.ncx\" media-type=\"application/x-dtbncx+xml\" />\n" +
		"\t<item id=\"xml_book\" href=\"#nameSpace#.xml\" media-type=\"application/x-dtbook+xml\" />\n" +
		"\t<item id=\"Smil_0\" href=\"#nameSpace#.smil\" media-type=\"application/smil\" />\n" +
		"\t<item id=\"resource\" href=\"#nameSpace#.res\" media-type=\"application/x-dtbresource+xml\" />\n" +
		"</manifest>\n" +
		"<spine>\n" +
		"</spine>\n" +
		"</package>";

	private ControladorDeRecursosEditor() {
		instance = this;
	}
	
	/**
	 * Leaves the base seq open; it is valid only when followed by SMIL_FIM, as
	 * criarEstruturaDoProjeto does.
	 */
	public static String SMIL_INICIO = "<?xml version=\"1.0\" encoding=\""+CHARSET+"\"?>\n" +
		"<!DOCTYPE smil PUBLIC \"-//NISO//DTD dtbsmil 2005-2//EN\"\n" +
		"\"http://www.daisy.org/z3986/2005/dtbsmil-2005-2.dtd\">\n" +
		"<smil xmlns=\"http://www.w3.org/2001/SMIL20/\" xml:lang=\"pt-br\">\n" +
		"<head>\n" +
		"\t<meta name=\"dtb:uid\" content=\"#uid#\" />\n" +
		"\t<meta name=\"dtb:generator\" content=\"Dirce\" />\n" +
		"\t<meta name=\"dtb:totalElapsedTime\" content=\"00:00:00\" />\n" +
		"\t<customAttributes>\n" +
		"\t</customAttributes>\n" +
		"</head>\n" +
		"<body>\n" +
		"<seq id=\"baseseq\">\n" +
		"\t<par class=\"sent\" id=\"doctitle\">\n" +
		"\t\t<text src=\"#nameSpace#.xml#doctitle\"/>\n" +
		"\t</par>\n";
	
	public static final String SMIL_FIM = "</seq>\n</body>\n</smil>";
	
	/**
	 * Written as it is; inicializarArquivo still runs the placeholder replacement, but this
	 * template contains none.
	 */
	public static final String RESOURCE_INICIAL = "<?xml version=\"1.0\" encoding=\""+CHARSET+"\"?>\n" +
		"<!DOCTYPE resources PUBLIC \"-//NISO//DTD resource 2005-1//EN\"\n" +
		"\"http://www.daisy.org/z3986/2005/resource-2005-1.dtd\">\n" +
		"<resources xmlns=\"http://www.daisy.org/z3986/2005/resource/\" version=\"2005-1\">\n" +
		"<!-- Skippable -->\n" +
		"\t<scope nsuri=\"http://www.daisy.org/z3986/2005/ncx/\">\n" +
		"\t\t<nodeSet id=\"resPageNum\" select=\"//smilCustomTest[@bookStruct='PAGE_NUMBER']\">\n" +
		"\t\t\t<resource xml:lang=\"pt-br\" id=\"resPageNum01\">\n" +
		"\t\t\t\t<text>p\u00e1gina</text>\n" +
		"\t\t\t</resource>\n" +
		"\t\t</nodeSet>\n" +
		"\t\t<nodeSet id=\"resProdNote\" select=\"//smilCustomTest[@bookStruct='OPTIONAL_PRODUCER_NOTE']\">\n" +
		"\t\t\t<resource xml:lang=\"pt-br\" id=\"resProdNote01\">\n" +
		"\t\t\t\t<text>Nota do produtor</text>\n" +
		"\t\t\t</resource>\n" +
		"\t\t</nodeSet>\n" +
		"\t\t<nodeSet id=\"resNote\" select=\"//smilCustomTest[@bookStruct='NOTE']\">\n" +
		"\t\t\t<resource xml:lang=\"pt-br\" id=\"resNote01\">\n" +
		"\t\t\t\t<text>Nota</text>\n" +
		"\t\t\t</resource>\n" +
		"\t\t</nodeSet>\n" +
		"\t</scope>\n" +
		"<!-- Escapable -->\n" +
		"\t<scope nsuri=\"http://www.w3.org/2001/SMIL20/\">\n" +
		"\t\t<nodeSet id=\"resProdNoteS\" select=\"//seq[@class='prodnote']\">\n" +
		"\t\t\t<resource xml:lang=\"pt-br\" id=\"resProdNote01S\">\n" +
		"\t\t\t\t<text>Nota do produtor</text>\n" +
		"\t\t\t</resource>\n" +
		"\t\t</nodeSet>\n" +
		"\t</scope>\n" +
		"</resources>";
	
	/**
	 * caminhoProjetoAtual and nameSpaceDoProjetoAtual must already be set. Any failure is only
	 * logged, so fields read before the failing step keep their new values and later ones keep
	 * their old ones.
	 */
	public void abrirArquivosDeCodigo(){
		try {
			String path = caminhoProjetoAtual + nameSpaceDoProjetoAtual;

			codigoOpf = lerArquivo(new File(path + ".opf"));
			codigoNcx = lerArquivo(new File(path + ".ncx"));

			codigoSmil = lerArquivo(new File(path + ".smil"));
			
			codigoXML = lerArquivo(new File(path + ".xml"));
			
			// Needs a well-formed XML; a parse error skips the .drc, title, uid and cleanup steps
			// below.
			XMLRootNode = Xml.parse(codigoXML).getDocumentElement();
			
			drcProperties.load(new FileInputStream(new File(path+".drc")));
			// An .drc file without idCont starts the counter at 0, so getProximoId never parses
			// null.
			if(drcProperties.get(ID_CONT)==null)drcProperties.put(ID_CONT, "0");
			
			Node root = Xml.parse(codigoOpf).getDocumentElement();
			Node metadataNode = XPathAPI.selectSingleNode(root,"/package/metadata/dc-metadata");
			NodeList listaMeta = metadataNode.getChildNodes();
			for (int i = 0; i < listaMeta.getLength(); i++) {
				Node node = listaMeta.item(i);
				if(node.getNodeName().equals("dc:Title")) {
					tituloDoProjetoAtual = node.getTextContent();//atualiza o titulo do projeto
				}
				// A dc:Identifier with no id attribute throws here, and the exception ends the
				// whole method before removerSmilsAbandonados runs.
				if(node.getNodeName().equals("dc:Identifier") && node.getAttributes().getNamedItem("id").getTextContent().equals("uid")) {
					uid = node.getTextContent();//atualiza o uid do do projeto
				}
			}
			
			// Passes the OPF root so that SMIL files missing from the manifest are deleted from
			// the project folder.
			removerSmilsAbandonados(root);
			
		} catch (Exception e) {
			logger.error("Erro ao abrir arquivos de codigo do projeto", e);
		}
	}

	
	
	/**
	 * Rebuilds the text line by line and ends every line with a single newline, so CRLF files come
	 * back with plain newlines. On an error it prints the stack trace and returns whatever was
	 * read, possibly an empty string.
	 */
	private String lerArquivo(File file)
	{
		StringBuffer retorno = new StringBuffer("");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),CHARSET));

			String buff = in.readLine();

			while ( buff != null )
			{
				retorno.append(buff).append('\n');
				buff = in.readLine();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retorno.toString();
	}
	
	/**
	 * uid, namespace and title are set first because inicializarArquivo reads these fields to fill
	 * the placeholders. caminhoProjetoAtual is not set here. mkdir on an existing folder just
	 * returns false, and each template file is overwritten.
	 */
	public File criarEstruturaDoProjeto(String tituloDoLivro, File pasta, String nameSpace) throws Exception {
		uid = gerarUid();
		nameSpaceDoProjetoAtual = nameSpace;
		tituloDoProjetoAtual = tituloDoLivro;
		pasta.mkdir();
		String pastaDoProjeto = pasta.getAbsolutePath() + File.separatorChar;
		
		//--- Criar a pasta de imagens ---
		File file = new File(pastaDoProjeto + PASTA_IMAGENS);
		file.mkdir();
		
		//--- Criar a pasta de audio ---
		file = new File(pastaDoProjeto + PASTA_AUDIO);
		file.mkdir();
		
		//Inicializando o arquivo XML
		file=new File(pastaDoProjeto+nameSpace+".xml");
		inicializarArquivo(file,XML_INICIAL);
		
		//Inicializando o arquivo NCX
		file=new File(pastaDoProjeto+nameSpace+".ncx");
		inicializarArquivo(file,NCX_INICIAL);
		
		//--- Criando o Smil principal do livro --- 
		file=new File(pastaDoProjeto+nameSpace+".smil");
		inicializarArquivo(file,SMIL_INICIO+SMIL_FIM);
		
		//Inicializando o arquivo Opf--- Opf de mão!!! ---
		file=new File(pastaDoProjeto+nameSpace+".opf");
		inicializarArquivo(file,OPF_INICIAL);
		
		//INICIALIZAR o arquivo resource
		file=new File(pastaDoProjeto+nameSpace+".res");
		inicializarArquivo(file,RESOURCE_INICIAL);
		
		//--- Criando a base do properties que controla a sequencia da criacao dos ids ---
		file = new File(pastaDoProjeto+nameSpace+".drc");
		inicializarArquivo(file, ID_CONT+"=0");
		
		// The returned File is the .drc file, because it was the last value assigned to file.
		return file;
	}
	
	/**
	 * The title is escaped with log4j Transform.escapeTags before it is inserted into the markup.
	 * The uid and namespace are inserted as they are.
	 */
	private void inicializarArquivo(File file, String codigoInicial) throws Exception {
		file.createNewFile();
		codigoInicial = codigoInicial.replace("#title#", Transform.escapeTags(tituloDoProjetoAtual)).replace("#uid#", uid).replace("#nameSpace#", nameSpaceDoProjetoAtual);
		descarregarNoDisco(file,codigoInicial);
	}
	
	/**
	 * Cria um UID unico sem pontos, virgulas, etc
	 * @return String do UID
	 */
	private String gerarUid(){
		// Math.random()*100000000 is rounded to an integer of up to nine digits; for example
		// 0.123456789 gives 12345679, so the uid is Dirce-BR-RJ-12345679.
		String num = ""+Math.round(Math.random()*100000000);
		return "Dirce-BR-RJ-"+num;
	}
	
	/**
	 * Usar só para abrir antigos arquivos que não tem o .drc de controle dos ids
	 */
	public void gerarDrcOpfExistente(String pastaDoProjeto, String nameSpace) {
		try {
			File file=new File(pastaDoProjeto+nameSpace+".drc");
			// An existing .drc keeps its id counter, so new ids do not repeat old ones.
			if(!file.exists()) inicializarArquivo(file,ID_CONT+"=0");
			file = new File(pastaDoProjeto + PASTA_IMAGENS);//Criar a pasta de imagens
			file.mkdir();
			file = new File(pastaDoProjeto + PASTA_AUDIO);//Criar a pasta de audio
			file.mkdir();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @return id pronto para ser utilizado 
	 */
	public String getProximoId(){
		String id = (String)drcProperties.get(ID_CONT);
		int novoId = Integer.parseInt(id);
		int falta = 3 - id.length();
		if(falta>0)for(int i=0;i<falta;i++){
			id = "0"+id;//preenchendo com zeros a etiqueta do novo id
		}
		id = "drc_" + id;//adicinando o "drc_" ao id
		drcProperties.setProperty(ID_CONT, ""+(++novoId));//atualizando o "idCont"
		setSalvo(false);
		return id;
	}
	
	/**
	 * Marca o recurso para ser apagado do projeto ao salvar
	 * @param fileName
	 */
	public void marcarRecursoParaExclusao(String fileName) {
		recursosParaExclusao.add(fileName);
		setSalvo(false);
	}

	/**
	 * Any name that isImagem rejects is treated as audio. The list is cleared even if a deletion
	 * fails, because File.delete just returns false.
	 */
	private void apagarRecursosMarcadosParaExclusao() {
		for(String recurso : this.recursosParaExclusao){
			if(isImagem(recurso)){
				removerImagemDoProjeto(recurso);
			}else{
				removerAudioDoProjeto(recurso);
			}
		}
		recursosParaExclusao.clear();
	}

	/**
	 * Copia a imagem para a pasta de imagens e o registra no manifest
	 * @param file
	 * @return false se a imagem já estiver registrada no manifest
	 * @throws java.io.IOException
	 * @throws IllegalArgumentException
	 */
	public boolean importarImagem(File file) throws IOException, IllegalArgumentException {
		File fileDestino = new File(getCaminhoAbsolutoPastaImagens()+tratarNomeDeArquivo(file.getName()));
		if(!fileDestino.exists()){
			FileChannel origem = new FileInputStream(file).getChannel();
			FileChannel destino = new FileOutputStream(fileDestino).getChannel();
			destino.transferFrom(origem, 0, origem.size());
			origem.close();
			destino.close();
		}
		String id = registrarRecursoNoManifest(ControladorDeRecursosEditor.PASTA_IMAGENS+"/"+fileDestino.getName());
		// registrarRecursoNoManifest returns "0" as its already-registered marker; real ids always
		// start with drc_.
		if(id.equals("0")) return false;//se já estiver registrado
		else return true;
	}

	/**
	 * Removes the manifest item even if the file was already gone.
	 */
	private void removerImagemDoProjeto(String imagem) {
		File file = new File(getCaminhoAbsolutoPastaImagens()+imagem);
		file.delete();
		removerRecursoNoManifest(ControladorDeRecursosEditor.PASTA_IMAGENS+"/"+imagem);
	}

	
	/**
	 * Same flow as importarImagem, targeting the audio folder and href prefix.
	 */
	public boolean importarAudio(File file) throws IOException, IllegalArgumentException {
		File fileDestino = new File(getCaminhoAbsolutoPastaAudio()+tratarNomeDeArquivo(file.getName()));
		if(!fileDestino.exists()){
			FileChannel origem = new FileInputStream(file).getChannel();
			FileChannel destino = new FileOutputStream(fileDestino).getChannel();
			destino.transferFrom(origem, 0, origem.size());
			origem.close();
			destino.close();
		}
		String id = registrarRecursoNoManifest(PASTA_AUDIO+"/"+fileDestino.getName());
		if(id.equals("0")) return false;
		else return true;
	}
		
	private void removerAudioDoProjeto(String audio) {
		File file = new File(getCaminhoAbsolutoPastaAudio()+audio);
		file.delete();
		removerRecursoNoManifest(PASTA_AUDIO+"/"+audio);
	}
	
	
	
	/**
	 * Registra o recurso no manifest do opf e devolve o id
	 * Caso ja esteja registrado retorna id zerado "0"
	 * @param href
	 * @return
	 * @throws IllegalArgumentException 
	 */
	public String registrarRecursoNoManifest(String href) throws IllegalArgumentException{
		if(!isRegistradoNoManifest(href)) {
			String mediaType = "";
			// Matching is by lowercase extension only. Any other extension, .gif included, leaves
			// media-type empty.
			if(href.endsWith(".mp3"))  mediaType = "audio/mpeg";
			else if(href.endsWith(".wav"))  mediaType = "audio/x-wav";
			else if(href.endsWith(".jpg"))  mediaType = "image/jpeg";
			else if(href.endsWith(".png"))  mediaType = "image/png";
			else if(href.endsWith(".svg"))  mediaType = "image/svg+xml";
			else if(href.endsWith(".smil"))  mediaType = "application/smil";
			// Called only for new hrefs, so a duplicate never consumes a counter value.
			String id = getProximoId();
			//substituir a tag de fechamento do manifest pelo própio item + a tag item(escrita por extenso) + \n + </manifest>
			codigoOpf = codigoOpf.replace(
					"</manifest>",
					"\t<item id=\""+id+"\" href=\""+href+"\" media-type=\""+mediaType+"\" />"+
					"\n</manifest>");
			return id;
		}
		return "0";
	}
		
	/**
	 * Pattern.quote makes the dots in the href literal. The attribute may use single or double
	 * quotes, and the href must match exactly, folder included.
	 */
	public boolean isRegistradoNoManifest(String href){
		//monta o regex para descobrir se este recurso já existe no manifest
		Pattern checarRegistroManifest = Pattern.compile("<\\s*?item[^>]*href=[\"']"+Pattern.quote(href)+"[\"'][^>]*>",
				Pattern.DOTALL);
		Matcher mat = checarRegistroManifest.matcher(codigoOpf);
		if(mat.find())
		{
			return true;
		}
		return false;
	}

	
	/**
	 * The main namespace SMIL is never removed because it carries the fixed Smil_0 item used by
	 * the spine.
	 */
	public void removerRecursoNoManifest(String href){
		if(href.endsWith(getNameSpaceDoProjetoAtual()+".smil"))return;//para não apagar o "Smil_0"
		
		Pattern removerItem = Pattern.compile("<\\s*?item[^>]*href=[\"']"+Pattern.quote(href)+"[\"'][^>]*>",Pattern.DOTALL);
		Matcher mat = removerItem.matcher(codigoOpf);
		if(mat.find()) {
			// Replaces every occurrence of the exact matched tag text, not only the first.
			codigoOpf = codigoOpf.replace( mat.group(),"");
		}//if(mat.find())
	}

	/**
	 * Executa todas as montagens dos arquivos de acordo
	 * com o estado da Arvore passada 
	 * @param root
	 */
	public void salvar(XmlTreeNode root){
		try{
			logger.debug("Salvando ...");
			
			logger.debug("Gerando XML" );
			// Each generator receives the previous text together with the tree and returns the new
			// full document text.
			codigoXML = MontadorDoArquivoXML.gerarArquivoXML(root, codigoXML);
			
			logger.debug("Gerando NCX" );
			codigoNcx = MontadorDoArquivoNCX.gerarArquivoNCX(root, codigoNcx);
			
			logger.debug("Parsing XML" );
			Document docXML = Xml.parse(codigoXML);
			XMLRootNode = docXML.getDocumentElement();
			
			// nodeToString output is prefixed with the fixed XML and DOCTYPE header, so the saved
			// file keeps its declaration.
			if(ControladorDePropriedadesEditor.getInstance().isEndentarAoSalvar()){
				logger.debug("Endentando o codigo" );
				codigoXML = XML_INICIAL_CABECALHO+Xml.nodeToString(docXML);
			}
			
			logger.debug("Reorganizando a interface" );
			NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor();
						
			//Para gerar a arvore ordenada pela seqencia do .ncx
			Node ncxNode = Xml.parse(codigoNcx).getDocumentElement();
			logger.debug("Criando a lista de smils no DAO" );
			ControladorDeNavegacaoEditor.getInstanceEditor().setNcxRootNode(ncxNode);//para a atualizacao da lista de smils no DAO!!!
			logger.debug("Atualizando arvore de Estrutura" );
			
			atualizarArvoreNavPoint(ncxNode,navEstrutura.getJTree());
			navEstrutura.reorganizarArvore();
			logger.debug("Atualizando conteudo dos navPoints" );
			Node navMap = XPathAPI.selectSingleNode(ncxNode, "/ncx/navMap");
			// Starts from navMap, so only navPoints under it are fragmented, recursing into nested
			// ones.
			preencherMapNavPoints(navMap, codigoXML);
			ControladorDeNavegacaoEditor.getInstanceEditor().setSmilCustomTestId(SmilCustomTestDao.ler(navMap.getOwnerDocument()));	
			
			// The selected node is read after atualizarArvoreNavPoint, so it already points into
			// the new NCX DOM.
			XmlTreeNode treeNode = (XmlTreeNode)navEstrutura.getJTree().getLastSelectedPathComponent();
			if(treeNode!=null) {
				Node node = treeNode.getNode();
				ControladorDeNavegacaoEditor.getInstanceEditor().setNcxNavPointAtual(node);
			}
			
			//Atualizar o navPoint que estiver carregado no navegador de documento sem carrega-lo
			NavPoint navCarregado = EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado();
			if(navCarregado!=null){
				NavPoint nav = getNavPoint(navCarregado.getId());
				//atualiza o contéudo do navegador de código e texto, todo isso sem mudar o estado das etiquetas!!!
				EditorDirce.getMainFrameEditor().getPainelDeEditores().inicializarEditores(nav, false, true);
			}
			
			MontadorDoArquivoSMIL.montarESalvarSmil(root);//Salva o smil atual, não executa quando é gerado o preview
			logger.debug("Montagem dos arquivos .smil Terminada" );
			
			// In preview mode the flag is reset here instead of writing anything, so a later
			// normal salvar writes files again.
			if(!preview){
				atualizarMetaTagsOpf();
				atualizarSpineOpf(root);
				apagarRecursosMarcadosParaExclusao();//ATENCAO!!! tem que ser executado após atualizarMetaTagsOpf e atualizarSpineOpf
				salvarArquivos();
			}else {//Para definir o StandBy no Salvar
				preview = false;
			}
		} catch (SAXParseException e) {
			new VisualizadorDeDetalhesDaException(e, false);
			logger.error("Erro de parser no xml durante salvamento",e);
		}catch(Exception e){
			logger.error("Erro ao gerar os arquivos durante salvamento",e);
		}
	}
		
	
	
	/**
	 * Atualiza a data e a meta tag dtb:multimediaContent no OPF
	 */
	private void atualizarMetaTagsOpf() {
		
		// Replaces the first dc:Date, and only when its content contains no angle brackets, with
		// today's date in yyyy-MM-dd form.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		codigoOpf = codigoOpf.replaceFirst("<dc:Date>([^<>])*</dc:Date>", 
				"<dc:Date>"+dateFormat.format(new Date())+"</dc:Date>");
		
		Matcher mat = patConteudoMultimidia.matcher(codigoOpf);
		boolean imagem = false;
		boolean audio = false;
		String medias = "text";
		if(mat.find()){
			if(!audacity){
				
				// Scans every item's media-type. Example: items with audio/mpeg then image/png
				// yield "text,audio,image", and the loop stops once both kinds are seen. With no
				// audio or image items the value stays "text".
				Matcher matItems = Pattern.compile("<item[^>]*?media-type=\"([^>]*?)\"[^>]*?/>").matcher(codigoOpf);
				
				while(matItems.find())
				{
					if(matItems.group(1).contains("audio") && !medias.contains("audio")){
						audio=true;
						medias+=",audio";
					}
					if(matItems.group(1).contains("image") && !medias.contains("image")){
						imagem=true;
						medias+=",image";
					}
					if(audio && imagem) break;
				}
				
				// Only runs when the meta tag exists. It rewrites the whole tag, dropping any
				// other attributes it had.
				codigoOpf = mat.replaceFirst("<meta name=\"dtb:multimediaContent\" content=\""+medias+"\" />");
			}else{
				codigoOpf = mat.replaceFirst("<meta name=\"dtb:multimediaContent\" content=\"audio,text\" />");
			}			
		}//if(mat.find())
	}

	
	/**
	 * Metodo que atualiza o <spine> no OPF
	 * @param root
	 */
	private void atualizarSpineOpf(XmlTreeNode root) {
		
		// Rebuilds the spine from the tree's preorder and the current manifest, and replaces the
		// first spine block. Parse or XPath errors leave codigoOpf unchanged.
		try {
			//--------------- Spine --------------------
			StringBuffer spine = new StringBuffer("");
			Node opf =  Xml.parse(codigoOpf).getDocumentElement();
			NodeList itens = XPathAPI.selectNodeList(opf, "/package/manifest/item");
			XmlTreeNode treeNodeAtual = null;
			boolean possuiCapituloComNomeDoLivro = false;
			// Preorder matches the reading order shown in the structure tree, so itemrefs follow
			// it.
			for (Enumeration<XmlTreeNode> enume = (Enumeration) root.preorderEnumeration();
			enume.hasMoreElements(); ) {
				treeNodeAtual = enume.nextElement();
				if(treeNodeAtual.isRoot()) continue;
				String smil = treeNodeAtual.toString();
				if(smil==null) continue;
				// The node label is sanitised the same way as file names so it can be compared
				// with the manifest hrefs.
				smil=tratarNomeDeArquivo(smil);
				
				// When a node is named like the namespace, its SMIL is the Smil_0 item, and the
				// loop already emits it in tree order.
				if(smil.equals(getNameSpaceDoProjetoAtual())) possuiCapituloComNomeDoLivro=true;
				
				for(int i=0; i<itens.getLength() ;i++){
					Node itemAtual = itens.item(i);
					// Only the first item whose href equals label + ".smil" is used. Nodes without
					// a matching item are skipped silently.
					if(itemAtual.getAttributes().getNamedItem("href").getTextContent().equals(smil+".smil")) {
						spine.append("\t<itemref idref=\"")
							.append(itemAtual.getAttributes().getNamedItem("id").getTextContent())
							.append("\" />\n");
						break;
					}
				}
			}
			String spineFinal="";
			// Example: namespace "livro" with nodes "Cap 1" and "livro" gives itemrefs for Cap_1
			// then Smil_0. Without a "livro" node, Smil_0 is put first.
			if(possuiCapituloComNomeDoLivro){
				spineFinal = spine.toString();
			}else{
				//Incluindo o Smil_0 no inicio do spine
				spineFinal = "\t<itemref idref=\"Smil_0\" />\n" + spine.toString();
			}
			spineFinal = "<spine>\n"+spineFinal+"</spine>";
			
			Matcher mat = patSpine.matcher(codigoOpf);
			if(mat.find()) {
				codigoOpf = mat.replaceFirst(spineFinal);
			}//if(mat.find())
		}catch (Exception e) {
			logger.error("Erro ao montar o spine",e);
		}
	}


	/**
	 * Metodo que atualiza a árvore de organização
	 * @param jTree
	 */
	private void atualizarArvoreNavPoint(Node ncxNode, JTree jTree)
	{
		// Each navPoint tree node still holds an element from the previous NCX DOM. It is replaced
		// by the element with the same id in the freshly parsed NCX, and a missing id sets
		// whatever Xml.getElementById returns.
		Enumeration<XmlTreeNode> enumer = (Enumeration) ((XmlTreeNode)jTree.getModel().getRoot()).preorderEnumeration();
		while(enumer.hasMoreElements()) {
			XmlTreeNode treeNode = enumer.nextElement();
			if(treeNode==null || treeNode.getNode()==null) {
				continue;
			}
			if(treeNode.getNode().getNodeName().equals("navPoint")) {
				String id = treeNode.getNode().getAttributes().getNamedItem("id").getTextContent();
				treeNode.setNode(Xml.getElementById(ncxNode, id));//atualizando o node do navPoint
			}
		}
	}

	
	/**
	 * The OPF is trimmed, stripped of carriage returns and has consecutive newlines collapsed. NCX
	 * and XML are written as generated.
	 */
	private void salvarArquivos() {
		try{
			descarregarNoDisco(new File(caminhoProjetoAtual+nameSpaceDoProjetoAtual+".opf"), codigoOpf.trim().replaceAll("\r", "").replaceAll("(\n)+", "\n"));
			descarregarNoDisco(new File(caminhoProjetoAtual+nameSpaceDoProjetoAtual+".ncx"), codigoNcx);
			descarregarNoDisco(new File(caminhoProjetoAtual+nameSpaceDoProjetoAtual+".xml"), codigoXML);
			drcProperties.store(new FileOutputStream(new File(caminhoProjetoAtual+nameSpaceDoProjetoAtual+".drc")), null);
			// Reached only if every write succeeded, so a failed save leaves the save button
			// enabled.
			setSalvo(true);
		}catch(Exception e){
			logger.error("Erro ao salvar arquivos ",e);
		}
	}

	/**
	 * Overwrites the file with UTF-8 content.
	 */
	private void descarregarNoDisco(File file, String conteudo) throws Exception {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),CHARSET));
		writer.write(conteudo);
		writer.flush();
		writer.close();
	}

	/**
	 * While a preview is being built nothing is written, not even the manifest registration.
	 */
	public void salvarArquivo(String pathArquivo, String conteudo){
		if(isPreview()) return;//não salvar o .smil que apoia o node para mostrar o preview
		try{
			if(pathArquivo.endsWith(".smil")){
				// The separator is quoted because a backslash is a regex metacharacter. Only the
				// bare file name is registered, as SMIL files live in the project root.
				String[] path = pathArquivo.split(Pattern.quote(File.separatorChar+""));
				registrarRecursoNoManifest(path[path.length-1]);//Registrando o medafile no OPF
			}
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(pathArquivo)),CHARSET));
			// Applies the same newline normalisation as the OPF in salvarArquivos.
			writer.write(conteudo.trim().replaceAll("\r", "").replaceAll("(\n)+", "\n"));
			writer.flush();
			writer.close();
		}catch(Exception e){
			logger.error("Erro ao salvar arquivo único ",e);
		}
	}

	/**
	 * Only edits codigoOpf. The type becomes audioNCX when audacity is set, audioFullText for any
	 * non-null time other than 00:00:00.000, and textNCX otherwise, including null.
	 */
	public void atualizarTotalTimeETipoDolivro(String totalTime) {

		Matcher mat = patTotalTime.matcher(codigoOpf);
		if(mat.find()){
			codigoOpf = mat.replaceFirst("<meta name=\"dtb:totalTime\" content=\""+totalTime+"\" />");
		}
		
		mat = patTipoDoLivro.matcher(codigoOpf);
		if(mat.find()){
			if(isAudacity()){
				codigoOpf = mat.replaceFirst("<meta name=\"dtb:multimediaType\" content=\"audioNCX\" />");
			}else{
				if(totalTime!=null && !totalTime.equals("00:00:00.000")) codigoOpf = mat.replaceFirst("<meta name=\"dtb:multimediaType\" content=\"audioFullText\" />");
				else codigoOpf = mat.replaceFirst("<meta name=\"dtb:multimediaType\" content=\"textNCX\" />");
			}
		}
	}
	
	
	/**
	 * Remove os .smils que não têm tags <item> no .opf
	 * @param opfRoot 
	 */
	private void removerSmilsAbandonados(Node opfRoot) {
		// Compares manifest hrefs ending in .smil with bare file names in the project folder. A
		// folder that cannot be listed throws inside the try and is only logged.
		try {
			List<String> lista = new ArrayList<String>();//lista os que o opf conhece
			NodeList listaNos = XPathAPI.selectNodeList(opfRoot, "/package/manifest/item");
			int len = listaNos.getLength();
			for(int i=0;i<len;i++){
				Node node = listaNos.item(i);
				String href = node.getAttributes().getNamedItem("href").getTextContent();
				if(href.endsWith(".smil")){
					lista.add(href);
				}
			}
			//Lista todos smils existentes na pasta
			File pastaAtual = new File(getCaminhoProjetoAtual());
			File[] arquivos = pastaAtual.listFiles();
			for(int i=0;i<arquivos.length;i++){
				String nome = arquivos[i].getName();
				if(nome.endsWith(".smil")){//pega os smils
					// An href with a folder prefix never equals a bare name, so such a SMIL counts
					// as unlisted and is deleted.
					if(!lista.contains(nome)){//não estão no opf
						logger.debug("Removendo o .smil abandonado: "+nome);
						File arquivoParaApagar = new File(getCaminhoProjetoAtual()+nome);
						arquivoParaApagar.delete();
					}
				}
			}
		} catch (Exception e) {
			logger.error("Erro ao remover .smils abandonados ", e);
		}
	}
	
	
	/**
	 * For each navPoint child, the XML fragment from its enclosing level start to the next level
	 * tag after its heading is cut out, level tags are stripped, and the result is stored under
	 * its id. Nested navPoints are then handled recursively.
	 */
	public void preencherMapNavPoints(Node node, String xml){
	   String id = "";
       NodeList nodes = node.getChildNodes(); 
       int t = nodes.getLength();
       for (int i = 0; i < t; i++) {
	   		Node currentNode = nodes.item(i);
          	if(currentNode.getNodeName().equals("navPoint")) {
          		id = currentNode.getAttributes().getNamedItem("id").getTextContent();

    //-------------------- FRAGMENTANDO O XML PELO NAVPOINT RECEBIDO -------------------------
              	Pattern patLevel = Pattern.compile("<h[^<]*?id=\""+id+"\".*?<[/]?level([0-9])[^>]*>",Pattern.DOTALL);
      			// The pattern finds the heading carrying this id and lazily extends to the first
      			// opening or closing level tag after it. The id is inserted unquoted. With no
      			// match the navPoint is skipped but its children are still visited.
      			Matcher mat = patLevel.matcher(xml);
      			//add try catch para o erro nao parar tudo
      			if(mat.find()){
      				try{
      					// Example: xml "<level1><h1 id=\"a\">A</h1><level2>..." with id a gives
      					// fim starting at index 8. The loop stops at the last "<level" before 8,
      					// which is index 0, so the fragment is "<level1>" + fim, and stripping the
      					// level tags leaves "<h1 id=\"a\">A</h1>".
      					String fim = mat.group();//fim do xml dentro do navPoint
      					int indexFim = xml.indexOf(fim);
      	   			 	int indexAtual = xml.indexOf("<level");
      	   			 	int indexAnterior = indexAtual;
      	   			 
      	   			 	while(indexAtual<indexFim){
      	   			 		indexAnterior = indexAtual;
      	   			 		indexAtual = xml.indexOf("<level",indexAtual+6);
      	   			 		if(indexAtual==-1) break;//para o caso do navPoint for a ultima da xml
      	   			 	}

      	   			 	String inicio = xml.substring(indexAnterior, indexFim);
      	   			 	String xmlFinal = inicio + fim;//xml do navPoint inteiro!!!
      	   			 	
      	   			 	String titulo = XPathAPI.selectSingleNode(currentNode,"navLabel/text").getTextContent();
      	   			 	
      	   			 	//ADICIONA O XML FRAGMENTADO NO MAPNAVPOINT
      	   			 	NavPoint nav = new NavPoint(id, titulo, currentNode, xmlFinal.replaceAll("<[^<>]*?level[^<>]*?>", ""));//retirar as etiquetas de level
      	   			 	// The SMIL code of an earlier entry with the same id carries over, because
      	   			 	// this pass only rebuilds the XML side.
      	   			 	NavPoint navPointAntigo = mapNavPoint.get(id);
      	   			 	if(navPointAntigo!=null){
      	   			 		nav.setCodSmil(navPointAntigo.getCodSmil());
      	   			 		mapNavPoint.remove(id);
      	   			 	}
      	   			 	mapNavPoint.put(id, nav);
      				}catch (Exception e) {
						logger.error("Erro fragmentar os navPoints",e);
					}
      			}//if(mat.find())
          		
   				// Recursion runs outside the try, so an error in one navPoint does not stop its
   				// children from being processed.
   				preencherMapNavPoints(currentNode, xml);
          	}//if(currentNode.getNodeName().equals("navPoint"))
       }//for (int i = 0; i < t; i++)
    }
	
	
	/**
	 * Requires mapNavPoint to already hold an entry for every navPoint id, because a missing entry
	 * throws at setCodSmil and only prints a trace.
	 */
	public void preencherSmilNavPoint(Node navMap){//NavMap=node acima do navPoint
		NodeList childNodes = navMap.getChildNodes();
		Node navPoint = null, next = null;
		String id = "",codSmilNavPoint;
		int j = childNodes.getLength();
		for(int i=0;i<j;i++){
			navPoint = childNodes.item(i);
			if(navPoint.getNodeName().equals("navPoint")) {	
				try{
					id = navPoint.getAttributes().getNamedItem("id").getTextContent();
					// The boundary is the first child navPoint if there is one, otherwise the next
					// sibling navPoint at this level.
					next = proximoNavPoint(i+1, navPoint, childNodes);//pega o navPoint que marca o fim do atual
        			
					codSmilNavPoint = pegarSmilEntreNavPoints(navPoint, next);

					NavPoint navAux = mapNavPoint.get(id);
					navAux.setCodSmil(codSmilNavPoint);
				}catch (Exception e) {
					e.printStackTrace();
				}				
				preencherSmilNavPoint(navPoint);
			}
		}
	}
	
	
	/**
	 * Pega o próximo navPoint ou o mais próximo possível usando apenas um índice
	 * @param i
	 * @param father
	 * @param childNodes
	 * @return
	 */
	private Node proximoNavPoint(int i, Node father, NodeList childNodes){

		// Returns null when the navPoint has no child navPoint and no later sibling. The caller
		// then cuts its SMIL up to the last </seq> of the file.
		int l = childNodes.getLength();
		Node navPoint = null;
		
		//pegando da árvore
		NodeList grandChildrens = father.getChildNodes();
		int len = grandChildrens.getLength();
		for(int y=0;y<len;y++){
			navPoint = grandChildrens.item(y);
			if(navPoint.getNodeName().equals("navPoint")) return navPoint;//se achar retorna
		}
		
		//pegando no plano de base
		for(int k=i;k<l;k++){
			navPoint = childNodes.item(k);
			if(navPoint.getNodeName().equals("navPoint")) {
				return navPoint;//se achar retorna
			}
		}
		return null;
	}
	
	
	/**
	 * Reads the SMIL file named in the content src before the '#'. It first takes the text from
	 * the par or seq carrying this id up to the opening tag of the next navPoint's par or seq.
	 * Without a next id, or when that id is not in the same file, it falls back to the end of the
	 * file. Returns "" when the id is absent or an error occurs.
	 */
	private String pegarSmilEntreNavPoints(Node nav, Node proxNav){
		
		String id = nav.getAttributes().getNamedItem("id").getTextContent();
		String idProx = (proxNav!=null)?proxNav.getAttributes().getNamedItem("id").getTextContent():null;
		String result = "";
		try{
			Node nodeContent = XPathAPI.selectSingleNode(nav, "content");
			String nomeSmilAtual = nodeContent.getAttributes().getNamedItem("src").getNodeValue().split("#")[0];
			File arqSmil = new File(getCaminhoProjetoAtual()+nomeSmilAtual);
			String conteudoSmil = new G_File(arqSmil).read();

			if(idProx!=null){
				//-- ( Par que tem seus internos ( seu id - o id do proximo) ) --
				Pattern patBlockSmil = Pattern.compile("((<(par|seq)[^>]*?id=\""+id+"\"[^>]*>.*?)<(par|seq)[^>]*?id=\""+idProx+"\"[^>]*>)",Pattern.DOTALL);
				// Group 2 excludes the next navPoint's opening tag, so the result ends just before
				// it.
				Matcher mat = patBlockSmil.matcher(conteudoSmil);
				if(mat.find()){
					result=mat.group(2);
					return result;
				}
			}
			
			//--- (Par que tem seu id até o final do pau) ----
			Pattern patBlockSmil = Pattern.compile("(<(par|seq)[^>]*?id=\""+id+"\"[^>]*>.*?)",Pattern.DOTALL);
			Matcher mat = patBlockSmil.matcher(conteudoSmil);
			// The lazy pattern matches only the opening tag, so mat.start() is used and the text
			// runs up to, but not including, the last </seq>.
			if(mat.find()){
				//Usando o indexof pois o certo seria o </par> como fim,
				//mas quebraria o filtro de etiquetas e faria aparecer até mesmo o smil inteiro
				//se um filtro de etiqueta não aconteceria!!!
				result= conteudoSmil.substring(mat.start(), conteudoSmil.lastIndexOf("</seq>"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gera o preview quando houver alteracoes ainda nao salvas
	 * @throws URISyntaxException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public synchronized void preview() throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		// Does nothing when the project is saved or the previous preview is still current.
		// synchronized keeps two previews from interleaving on the shared flags.
		if(!salvo && previewDesatualizado){
			criandoPreview = true;
			EditorDirce.aplicarCursorWait();
			EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().setAlterado(true);
			// Must be set before salvar, which then skips OPF and disk writes and resets the flag
			// itself on success.
			preview = true;
			MainFrameEditor mainFrameEditor = EditorDirce.getMainFrameEditor();
			try {
				salvarNavPointCarregado();
				salvar(mainFrameEditor.getNavegacaoEstruturaPainelEditor().getArvore());
			} finally {
				// A failed preview must not leave the next salvar in preview mode.
				preview = false;
				EditorDirce.aplicarCursorDefault();
				criandoPreview = false;
			}
			// Skipped when an exception propagates, so the next call retries the preview.
			previewDesatualizado = false;//se preview desatualiza conteúdo para o usuario
		}
	}


	/**
	 * Salva no navegador de documento o navPoint anteriormente carregado
	 * @throws URISyntaxException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public void salvarNavPointCarregado() throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		// The editor text is validated inside a level1 wrapper first. A parse error propagates
		// before the map entry is touched.
		MainFrameEditor mainFrameEditor = EditorDirce.getMainFrameEditor();
		String xmlNavPointCarregado = mainFrameEditor.getPainelDeEditores().getEditorDeCodigo().getText();
		NavPoint navAntigo = mainFrameEditor.getPainelDeEditores().getNavPointCarregado();
		if(navAntigo!=null && !isSalvo()){
			parseAvaliadorCodigoXML("<level1>"+xmlNavPointCarregado+"</level1>");//CHECA E LANCA EXCEPTION NA TELA
			navAntigo.setXmlDTBook(xmlNavPointCarregado);
			// The same object is put back under its id, so salvar's fragment pass sees the edited
			// XML.
			putNavPoint(navAntigo.getId(), navAntigo);//atualiza no mapNavPoint
		} 
	}
	
	/**
	 * Apaga a pasta do projeto com todo o seu conteúdo
	 */
	public void apagarProjeto(File pasta) {
		// Children are deleted before the folder because File.delete fails on a non-empty
		// directory. listFiles returns null for a plain file, which ends the recursion.
		File[] filhos = pasta.listFiles();
		if (filhos != null)
			for (File filho : filhos)
				apagarProjeto(filho);
		pasta.delete();
	}
	
	/**
	 * Creates the instance on first use. The constructor stores itself, so the new expression's
	 * result is not needed.
	 */
	public static ControladorDeRecursosEditor getInstance(){
		if(instance==null){
			new ControladorDeRecursosEditor();
		}
		return instance;
	}
	
	
	
	/**
	 * Case-sensitive extension check, so ".JPG" is treated as audio by
	 * apagarRecursosMarcadosParaExclusao.
	 */
	public boolean isImagem(String src)
	{
		if(src.endsWith(".jpg") || src.endsWith(".png") || src.endsWith(".gif")){
			return true;
		}
		return false;
	}
	
	/**
	 * Only the .mp3 extension counts, case-sensitively.
	 */
	public boolean isAudio(String src){
		if(src.endsWith(".mp3")){
			return true;
		}
		return false;
	}
	
	/**
	 * After removeAcentos, every character other than letters, digits, underscore, dot or hyphen
	 * becomes '_'. For example "Foto Capa(1).jpg" becomes "Foto_Capa_1_.jpg".
	 */
	public String tratarNomeDeArquivo(String nome){
		return G_StringUtils.removeAcentos(nome).replaceAll("[^\\w_\\.\\-]", "_");
	}

	/**
	 * Parses with DTD validation, reporting errors through tratadorDeException, and returns the
	 * DOM.
	 */
	public Document parseAvaliadorCodigoXML(String xml) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		int ini = xml.indexOf("<?xml");
		// Only text before a later declaration is dropped. Input without a declaration is parsed
		// as it is.
		if(ini>0) {//descarta o que vier antes da declaracao xml
			xml = xml.substring(ini);
		}
		// The online DTD reference is redirected to the relative path dtd/dtbook-2005-3.dtd, so
		// validation reads the application's local copy.
		xml = xml.replaceAll(Pattern.quote("http://www.daisy.org/z3986/2005/dtbook-2005-3.dtd"), "dtd/dtbook-2005-3.dtd");//substitui o dtd da internet pelo usado no aplicativo
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setValidating(true);
		DocumentBuilder domBuilder = domFactory.newDocumentBuilder();//cria um construtor de documentos xml
		domBuilder.setErrorHandler(tratadorDeException);
		InputSource inStream = new InputSource();
		inStream.setCharacterStream(new StringReader(xml));
		
		if(inStream!=null) return domBuilder.parse(inStream);
		else return null;
	}

	
	
	/**
	 * These path getters rely on caminhoProjetoAtual ending with a separator.
	 */
	public String getCaminhoAbsolutoDrcAtual(){
		return caminhoProjetoAtual+nameSpaceDoProjetoAtual+".drc";
	}
	
	public String getCaminhoAbsolutoPastaImagens(){
		return caminhoProjetoAtual+PASTA_IMAGENS+File.separatorChar;
	}
	
	public String getCaminhoAbsolutoPastaAudio(){
		return caminhoProjetoAtual+PASTA_AUDIO+File.separatorChar;
	}
	
	
	/**
	 * Also passes the path to the navigation controller as its base path. A failure there is
	 * printed and the local field stays set.
	 */
	public void setCaminhoProjetoAtual(String caminhoProjetoAtual) {
		this.caminhoProjetoAtual = caminhoProjetoAtual;
		try {
			ControladorDeNavegacaoEditor.getInstanceEditor().setBasePath(caminhoProjetoAtual);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void setNameSpaceDoProjetoAtual(String nameSpaceDoProjetoAtual) {
		this.nameSpaceDoProjetoAtual = nameSpaceDoProjetoAtual;
	}
	
	public String getCaminhoProjetoAtual() {
		return caminhoProjetoAtual;
	}
	
	public String getNameSpaceDoProjetoAtual() {
		return nameSpaceDoProjetoAtual;
	}




	public String getTituloDoProjetoAtual() {
		return tituloDoProjetoAtual;
	}
	
	public void setTituloDoProjetoAtual(String tituloDoProjetoAtual) {
		this.tituloDoProjetoAtual = tituloDoProjetoAtual;
	}

	
	public String getCodigoNcx() {
		return codigoNcx;
	}
	public void setCodigoNcx(String arquivoNcx) {
		this.codigoNcx = arquivoNcx;
	}
	public String getCodigoOpf() {
		return codigoOpf;
	}
	public void setCodigoOpf(String arquivoOpf) {
		this.codigoOpf = arquivoOpf;
	}
	
	
	public String getCodigoSmil() {
		return codigoSmil;
	}

	public void setCodigoSmil(String codigoSmil) {
		this.codigoSmil = codigoSmil;
	}

	public boolean isSalvo() {
		return salvo;
	}

	/**
	 * Every change also marks the preview stale when unsaved and toggles the save button. The main
	 * frame must already exist, or this call fails.
	 */
	public void setSalvo(boolean salvo) {
		this.salvo = salvo;
		previewDesatualizado = !salvo;
		atualizarInterfaceSalvar(!salvo);
		
	}

	

	private void atualizarInterfaceSalvar(boolean habilitar) {
		EditorDirce.getMainFrameEditor().getBarraDeAcoes().setEnableSalvar(habilitar);
	}
	
	/**
	 * Shares the caller's map; later fills modify that same object.
	 */
	public void setMapNavPoint(HashMap<String, NavPoint> mapNavPoint) {
		this.mapNavPoint = mapNavPoint;
	}
	
	/**
	 * Returns null for unknown ids, and throws if no map has been set.
	 */
	public NavPoint getNavPoint(String id)
	{
		return mapNavPoint.get(id);
	}
	
	public HashMap<String, NavPoint> getMapNavPoint() {
		return mapNavPoint;
	}
	
	public void putNavPoint(String id, NavPoint nav) {
		this.mapNavPoint.put(id, nav);
	}

	
	public String getCodigoXML() {
		return codigoXML;
	}

	public void setCodigoXML(String codigoXML) {
		this.codigoXML = codigoXML;
	}

	public boolean isPreview() {
		return preview;
	}

	public Node getXMLRootNode() {
		return XMLRootNode;
	}

	public void setXMLRootNode(Node rootNode) {
		this.XMLRootNode = rootNode;
	}
	
	public String getUid(){
		return uid;
	}

	public void setUid(String uid){
		this.uid = uid;
	}

	public TratadorDeSaxException getTratadorDeException() {
		return tratadorDeException;
	}

	public boolean isCriandoPreview() {
		return criandoPreview;
	}

	public void setAudacity(boolean audacity) {
		this.audacity = audacity;
	}
	
	public boolean isAudacity() {
		return audacity;
	}

}
