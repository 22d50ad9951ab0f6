/*
 * Strips accents by splitting each character into a base letter plus combining marks (NFD), then
 * deleting the marks.
 */
package br.org.brilemex.padrao;

import java.text.Normalizer;

public class G_StringUtils {

	/**
	 * "Ação" vira "Acao".
	 */
	public static String removeAcentos(String texto) {
		if (texto == null) {
			return null;
		}
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
