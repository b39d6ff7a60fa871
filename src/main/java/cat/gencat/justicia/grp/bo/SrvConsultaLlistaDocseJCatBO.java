package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsTramits;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatDocument;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: consulta de la llista de documents de l'expedient electrònic
 */
public class SrvConsultaLlistaDocseJCatBO extends JdbcDaoSupport {

	public List<GrptbdocumentsTramits> consultarLlistaDocseJCatDocument(GrpConsultaLlistaDocseJCatDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void actualitzarComunicacionsSrvConsultaLlistaDocs(GrpConsultaLlistaDocseJCatDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
