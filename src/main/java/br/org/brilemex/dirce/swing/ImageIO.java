package br.org.brilemex.dirce.swing;

import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Le imagens sem lancar excecao: quando a imagem falta, registra e devolve null.
 */
public final class ImageIO {

	private static Logger logger = Logger.getLogger(ImageIO.class);

	private ImageIO() {
	}

	public static BufferedImage read(File file) {
		try {
			return javax.imageio.ImageIO.read(file);
		} catch (Exception e) {
			logger.warn("Imagem nao carregada: " + file.getPath() + " (" + e.getMessage() + ")");
			return null;
		}
	}
}
