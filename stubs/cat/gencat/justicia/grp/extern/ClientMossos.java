/*
 * Substitut del sistema de Mossos que rep els requeriments (un servidor no disponible aquí):
 * comprova que cada missatge XML estigui ben format, el guarda i en retorna el número de rebut;
 * refusa un missatge buit o mal format.
 */
package cat.gencat.justicia.grp.extern;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class ClientMossos {

	private final List<String> missatgesRebuts = new ArrayList<String>();

	public synchronized String enviar(String missatge) throws RemoteException {
		if (missatge == null || missatge.trim().length() == 0) {
			throw new RemoteException("Missatge buit");
		}
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(missatge)));
		} catch (Exception e) {
			throw new RemoteException("Missatge mal format: " + e.getMessage());
		}
		missatgesRebuts.add(missatge);
		return "MOSSOS-" + missatgesRebuts.size();
	}
}
