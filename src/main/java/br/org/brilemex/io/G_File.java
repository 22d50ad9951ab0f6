package br.org.brilemex.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Arquivo de texto lido e escrito em UTF-8, ou na codificacao que a declaracao XML do arquivo
 * indicar.
 */
public class G_File extends File {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(G_File.class);
	private static final String CHARSET = "UTF-8";

	public G_File(String path) {
		super(path);
	}

	public G_File(File file) {
		super(file.getPath());
	}

	/**
	 * Todo o conteudo do arquivo, ou "" quando nao pode ser lido.
	 */
	public String read() {
		try {
			byte[] bytes = Files.readAllBytes(toPath());
			String charset = CHARSET;
			Matcher m = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([\\w\\-]+)")
					.matcher(new String(bytes, 0, Math.min(bytes.length, 200), "ISO-8859-1"));
			if (m.find() && Charset.isSupported(m.group(1))) {
				charset = m.group(1);
			}
			return new String(bytes, charset);
		} catch (Exception e) {
			logger.error("Erro ao ler " + getAbsolutePath(), e);
			return "";
		}
	}

	public void append(String texto) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(this, true), CHARSET)) {
			out.write(texto);
		} catch (Exception e) {
			logger.error("Erro ao escrever em " + getAbsolutePath(), e);
		}
	}
}
