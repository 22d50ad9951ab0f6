/*
 * Stores and loads bookmark (.bmk) XML files in a marcadores folder, one file per book uid. Saves
 * and imports write UTF-8 text and first check, through canonical paths, that the destination
 * stays inside that folder. Import takes the file name from the first uid element of the imported
 * text. Export writes the current bookmark to any file the caller picks. path and basePath are
 * only held for callers.
 */
package br.org.brilemex.dirce.dao;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.modelo.MarcadorDePagina;
import br.org.brilemex.io.G_File;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MarcadorDePaginaDao {

    private String path,basePath;
    /**
     * Built when the object is created, from Dirce's configuration folder, with a trailing
     * separator so a name plus ".bmk" can be appended directly.
     */
    private String pathMarcadores =
                    Dirce.getPastaDeConfiguracao()+File.separatorChar+"marcadores"+File.separatorChar;

    public MarcadorDePaginaDao(String path) {
        this.path = path;
    }

    public MarcadorDePaginaDao() {
    }

    /**
     * Lê um arquivo .bmk (xml) e retorna um Node.
     * 
     * @param xmlFile
     * @throws Exception
     */
    public Node lerBmk(File xmlFile) throws TransformerException, SAXException,
            ParserConfigurationException, IOException {
        // Returns the bookmarkSet root element, or null when the document has none.
        Document contextNode = Xml.parse(xmlFile);
        String xpath = "/bookmarkSet";
        return XPathAPI.selectSingleNode(contextNode, xpath);
    }

    public void gravarArquivo(String conteudo, String nome) {
        File dir = new File(pathMarcadores);

        if (!dir.exists()) {
            // mkdir creates only the last folder level, so the configuration folder must already
            // exist.
            dir.mkdir();
        }
        Writer arquivo;
        try {
            File destino = new File(pathMarcadores + nome + ".bmk");
            // A name such as "../x" resolves outside the folder, so nothing is written and no
            // error is reported.
            if (!dentroDaPasta(dir, destino)) {
                return;
            }
            arquivo = new OutputStreamWriter(new FileOutputStream(destino), "UTF-8");
            PrintWriter saida = new PrintWriter(arquivo);
            saida.print(conteudo);
            arquivo.flush();
            arquivo.close();
            saida.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void exportarMarcadorAtual(File file) {
        try {
            String xml = ControladorDeMarcacao.getInstance().getMarcadorDePagina().getXmlDoMarcador();
            File destino = file;
            // The suffix check ignores case: "livro" becomes "livro.bmk", while "LIVRO.BMK" is
            // kept as given.
            if (!file.getName().toLowerCase().endsWith(".bmk")) {
                destino = new File(file.getAbsolutePath() + ".bmk");
            }
            try (Writer fw = new OutputStreamWriter(new FileOutputStream(destino), "UTF-8")) {
                fw.write(xml);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String importarMarcador(File file) {
        File dir = new File(pathMarcadores);

        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            // Stays empty unless a file is written, so "" tells the caller that nothing was
            // imported.
            String path = "";
            String xml = new G_File(file.getAbsolutePath()).read();
            Writer fw = null;
            // DOTALL lets the uid span lines; the captured text, whitespace included, becomes the
            // file name.
            Pattern patUid = Pattern.compile("<uid>(.*?)</uid>", Pattern.DOTALL);

            Matcher mat = patUid.matcher(xml);
            if (mat.find()) {
                String destino = pathMarcadores + mat.group(1) + ".bmk";
                if (dentroDaPasta(dir, new File(destino))) {
                    path = destino;
                    fw = new OutputStreamWriter(new FileOutputStream(new File(path)), "UTF-8");
                    fw.write(xml);
                    fw.close();
                }
            }

            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public MarcadorDePagina abrirArquivoDeMarcacao(String titulo, String uid) {
        // Returns null when no bookmark file exists yet for this uid.
        G_File f = new G_File(pathMarcadores + uid + ".bmk");
        if (f.exists()) {
            return new MarcadorDePagina(f.read(), uid, titulo);
        }
        return null;
    }

    /**
     * Path.startsWith compares whole name elements, so a sibling folder such as marcadoresX is not
     * counted as inside marcadores.
     */
    private static boolean dentroDaPasta(File dir, File arquivo) throws IOException {
        return arquivo.getCanonicalFile().toPath()
                .startsWith(dir.getCanonicalFile().toPath());
    }

    public void setPathMarcadores(String pathMarcadores) {
        this.pathMarcadores = pathMarcadores;
    }

    public String getPathMarcadores() {
        return this.pathMarcadores;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}
