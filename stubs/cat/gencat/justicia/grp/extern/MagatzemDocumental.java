/*
 * Substitut del magatzem documental (Documentum, un servidor no disponible aquí): un magatzem petit al
 * sistema de fitxers, sota la carpeta configurada a grp.properties. L'identificador d'un document és
 * el seu camí "carpeta/nom" dins del magatzem.
 */
package cat.gencat.justicia.grp.extern;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MagatzemDocumental {

	private File carpetaArrel;

	public void setCarpetaArrel(String carpetaArrel) {
		this.carpetaArrel = new File(carpetaArrel);
	}

	public synchronized String desar(String carpeta, String nom, byte[] contingut) throws IOException {
		File desti = new File(new File(carpetaArrel, carpeta), nom);
		desti.getParentFile().mkdirs();
		Files.write(desti.toPath(), contingut);
		return carpeta + "/" + nom;
	}

	public byte[] obtenir(String id) throws IOException {
		return Files.readAllBytes(new File(carpetaArrel, id).toPath());
	}

	public synchronized String moure(String id, String carpeta) throws IOException {
		File origen = new File(carpetaArrel, id);
		File desti = new File(new File(carpetaArrel, carpeta), origen.getName());
		desti.getParentFile().mkdirs();
		Files.move(origen.toPath(), desti.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return carpeta + "/" + origen.getName();
	}
}
