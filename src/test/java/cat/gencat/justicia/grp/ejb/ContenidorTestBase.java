package cat.gencat.justicia.grp.ejb;

import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;
import org.springframework.jdbc.core.JdbcTemplate;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Base dels tests: arrenca una sola vegada el contenidor EJB amb el mòdul desplegat i
 * obre la mateixa font de dades que fan servir els BO per inserir-hi les dades de cada test.
 */
public abstract class ContenidorTestBase {

	protected static GRPComunicacionsEJBLocal local;
	protected static GRPEJBRemote remot;
	protected static JdbcTemplate jdbc;

	/** Servidor SMTP del port de la configuració, per rebre els correus del GRP */
	protected GreenMail servidorCorreu;

	@Before
	public void arrencarCorreu() {
		servidorCorreu = new GreenMail(ServerSetupTest.SMTP);
		servidorCorreu.start();
	}

	@After
	public void aturarCorreu() {
		servidorCorreu.stop();
	}

	@BeforeClass
	public static void arrencarContenidor() throws Exception {
		if (local != null) {
			return;
		}
		Properties propietats = new Properties();
		propietats.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		Context context = new InitialContext(propietats);
		local = ((GRPComunicacionsEJBLocalHome) context.lookup("GRPComunicacionsEJBLocalHome")).create();
		remot = ((GRPEJBRemoteHome) context.lookup("GRPEJBRemoteHome")).create();
		jdbc = new JdbcTemplate((DataSource) bean("dataSource"));
	}

	/** Un bean del mateix context de Spring que fan servir els BO */
	protected static Object bean(String nom) {
		return ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/negoci-beanRefContext.xml")
				.useBeanFactory("serviceLayer-context").getFactory().getBean(nom);
	}

	/** Encripta un valor amb la clau de Temis de la configuració, com ho fa Temis */
	protected static String encriptar(String valor) throws Exception {
		Properties configuracio = new Properties();
		configuracio.load(ContenidorTestBase.class.getResourceAsStream("/grp.properties"));
		Cipher xifrat = Cipher.getInstance("AES/ECB/PKCS5Padding");
		xifrat.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(configuracio.getProperty("grp.temis.clau").getBytes("UTF-8"), "AES"));
		return Base64.getEncoder().encodeToString(xifrat.doFinal(valor.getBytes("UTF-8")));
	}

	/** Insereix un requeriment en l'estat indicat i en retorna l'identificador */
	protected static long nouRequeriment(Long idRequerimentTemis, int idUnitat, String idEstat) {
		jdbc.update("INSERT INTO GRPTBREQUERIMENTS (ID_REQUERIMENT_TEMIS, ID_UNITAT, CODI_PROCEDIMENT, NUM_PROCEDIMENT, "
				+ "ANY_PROCEDIMENT, ID_ESTAT_REQUERIMENT) VALUES (?, ?, 'DP', 12, 2024, ?)", idRequerimentTemis, idUnitat, idEstat);
		return jdbc.queryForObject("SELECT MAX(ID_REQUERIMENT) FROM GRPTBREQUERIMENTS", Long.class);
	}

	/** Insereix un tràmit del requeriment i en retorna l'identificador */
	protected static long nouTramit(long idRequeriment, String codiTipus, String idEstat, String indUltim) {
		jdbc.update("INSERT INTO GRPTBTRAMITS_REQUERIMENTS (ID_REQUERIMENT, CODI_TIPUS_TRAMIT_REQ, ID_ESTAT_TRAMIT, "
				+ "IND_ITINERACIO, IND_ULTIM_TRAMIT) VALUES (?, ?, ?, 'N', ?)", idRequeriment, codiTipus, idEstat, indUltim);
		return jdbc.queryForObject("SELECT MAX(ID_TRAMIT_REQ) FROM GRPTBTRAMITS_REQUERIMENTS", Long.class);
	}
}
