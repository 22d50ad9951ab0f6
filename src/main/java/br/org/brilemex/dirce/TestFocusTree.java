/*
 * Manual check: it opens a sample NCX, then moves the focus to two SMIL ids four seconds apart.
 */
package br.org.brilemex.dirce;

import java.io.File;

public class TestFocusTree {

	public static void main(String[] args) {
		Dirce.main(null);
		Dirce.abrirNCX(new File("./CD/exemplo/speechgen.ncx"));
		Dirce.informarTrocaDeID("tcp3", "speechgen0003.smil");
		try {
			Thread.sleep(4*1000);
		} catch (Exception e) {}
		Dirce.informarTrocaDeID("tcp19", "speechgen0004.smil");
	}

}
