/*
 * Fills a static map, when the class loads, from a fixed text file: each line's first
 * space-separated token maps to its second when that token is all digits. getTempo, which main
 * calls, does not use the map and divides an MP3's duration by 1000.
 */
package br.org.brilemex.dirce.util;

import br.org.brilemex.audio.MP3;
import br.org.brilemex.audio.Som;
import br.org.brilemex.io.G_File;

import java.util.HashMap;

public class SolicitarTempoMP3 {
	
	private SolicitarTempoMP3() {
		G_File arquivo = new G_File("Z:/servidor_backup/00_Projetos/Daisy/DTBs - Acessibilidade/Dom_Casmurro.txt");
		String[] linha = arquivo.read().split("\n");
		for (int i = 0; i < linha.length; i++) {
			String[] v = linha[i].split(" ");
			// A missing file reads as "", and blank or malformed lines are skipped.
			if (v.length > 1 && v[1].trim().matches("[0-9]+")) {
				// A later line with the same first token overwrites the earlier value, so "cap01
				// 120" leaves cap01 mapped to 120.
				mapTempo.put(v[0], Integer.valueOf(v[1].trim()));
			}
		}
	}
	private static HashMap<String, Integer> mapTempo = new HashMap<String, Integer>();

	static {
		// Static initializers run in textual order, so mapTempo already exists when this
		// constructor fills it.
		new SolicitarTempoMP3();
	}

	public static Long getTempo(String nomeArquivoMP3) throws Exception {
		Som mp3 = new MP3();
		mp3.carregarSom(nomeArquivoMP3);
		// Integer division truncates: a duration of 2999 yields 2.
		return (mp3.getDuracao() / 1000L);
	}

	public static void main(String[] args) {
		System.out.printf("%x %x %x", 0x0c, 0x0d, 0x0f);
		System.out.println();
		try {
			System.out.println(getTempo("pag_01_cap_01_don_casmurro.mp3"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
