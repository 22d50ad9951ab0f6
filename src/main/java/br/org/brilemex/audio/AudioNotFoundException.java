package br.org.brilemex.audio;

	/**
	 * No caso do arquivo de áudio não existir.
	 */
	public class AudioNotFoundException extends Exception {
		/**
		 * A fixed serialVersionUID keeps the serialized form compatible across recompiles.
		 */
		private static final long serialVersionUID = 4440909045882060622L;

		public AudioNotFoundException(String string) {
			super(string);
		}

	}
