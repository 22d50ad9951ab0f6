/*
 * With no arguments, starts a new JVM running ./EditorDirce.jar with UTF-8 file encoding and an
 * "ok" argument, then returns; with any argument, starts the editor in this JVM.
 */
package br.org.brilemex.editordirce;

import java.io.IOException;

public class InicializadorEditorDirce {
	
	public static void main(String[] args) {
		if (args.length == 0) {
			try {
				System.out.println("Iniciando o programa Editor Dirce...");
				String[] comando = { "java", "-Dfile.encoding=UTF-8", "-jar", "./EditorDirce.jar", "ok" };
				// When os.name contains "vista", user.home is also set from the USERPROFILE
				// variable.
				if (System.getProperty("os.name").toLowerCase().contains("vista")) {
					comando = new String[] { "java", "-Dfile.encoding=UTF-8",
							"-Duser.home=" + System.getenv("USERPROFILE"), "-jar", "./EditorDirce.jar", "ok" };
				}
				// exec does not wait; the jar path resolves against the working directory and the
				// child's output is not read.
				Runtime.getRuntime().exec(comando);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			EditorDirce.iniciar();
		}
	}
}
