package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.GrptbquadramentAuditoria;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Quadrament d'auditoria dels requeriments de Mossos amb els del GRP
 */
public class QuadreRequerimentsBO extends JdbcDaoSupport {

	public GrptbquadramentAuditoria obtenirFitxerQuadramentFTP() throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void altaQuadramentAuditoria(GrptbquadramentAuditoria quadrament) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void modificarQuadramentAuditoria(GrptbquadramentAuditoria quadrament, String idEstat) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void obtenirFitxerQuadrament(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void docPujadaDocumentQuadre(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void validarICarregarQuadrament(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void docPujadaResultatQuadre(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void crearEnviamentMail(GrptbquadramentAuditoria quadrament) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void consultarFitxersCaducats() throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<String> obtenirFitxersQuadrament() throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
