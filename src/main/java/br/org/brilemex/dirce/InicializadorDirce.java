/*
 * With no arguments, it relaunches Dirce.jar in a new JVM with UTF-8 file encoding and the
 * argument "ok", passing user.home as %USERPROFILE% on Vista. With any argument, it starts Dirce
 * in this process.
 */
package br.org.brilemex.dirce;

import java.io.IOException;

public class InicializadorDirce {

	public static void main(String[] args) {
		if (args.length == 0) {
			try {
				System.out.println("Iniciando o programa Dirce...");
				final String  comando = "java -Dfile.encoding=UTF-8 ";
				String userHome = "";
				if (System.getProperty("os.name").toLowerCase().contains("microsoft vista")) {
					userHome = "-Duser.home=\"%USERPROFILE%\"";
				}
				Runtime.getRuntime().exec(comando+userHome+" -jar ./Dirce.jar ok");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else {
			br.org.brilemex.dirce.Dirce.iniciar();
		}
	}

}
