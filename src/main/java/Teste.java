/**
 * Declares a two-value enum; main only assigns one constant to a local.
 */
public class Teste {
	enum Colors {
		AZUL, VERDE;
	}

	public static void main(String[] args) {
		Colors c = Colors.AZUL;
	}
}
