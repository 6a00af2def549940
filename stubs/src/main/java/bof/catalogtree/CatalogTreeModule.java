// Stand-in for the host platform's catalog tree module: nodes are rows of t_restree; access is computed from
// the nodes' permission XML and the current user's roles (t_user_role; role ADMINS may do anything). It keeps
// the DAOs, importers/exporters, dependency lookups and node types registered with it.
package bof.catalogtree;

import bof.BOFException;
import bof.oltp.FreeQueryExporter;
import bof.oltp.FreeQueryImporter;
import bof.repository.AbstractDAO;
import bof.repository.IEditableResource;
import bof.repository.Repository;
import bof.user.IUser;
import bof.usermanager.IUserManagerModule;
import bof.util.StringUtil;
import bof.util.XmlUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CatalogTreeModule implements ICatalogTreeModule {

	/** Error codes of this stand-in. */
	public enum ErrorCode {
		NO_PERMISSION
	}

	/** One row of t_restree. */
	public static class Node implements ICatalogElement {
		private String id, name, alias, type, parentId, perm, desc;

		public String getId() { return id; }
		public String getName() { return name; }
		public String getAlias() { return alias; }
		public String getType() { return type; }
		public String getDesc() { return desc; }
		public String getParentId() { return parentId; }
	}

	private static final String COLUMNS = "select c_resid, c_resname, c_resalias, c_restype, c_pid, c_perm, c_resdesc from t_restree ";

	private final Repository repository;

	private final IUserManagerModule userManager;

	private final Map<String, AbstractDAO<?, ?>> daos = new HashMap<String, AbstractDAO<?, ?>>();

	private final List<FreeQueryImporter> importers = new ArrayList<FreeQueryImporter>();

	private final List<FreeQueryExporter> exporters = new ArrayList<FreeQueryExporter>();

	private final Map<String, IGetRelyResource> getRelyResources = new HashMap<String, IGetRelyResource>();

	private final List<String> nonChildElementTypes = new ArrayList<String>();

	private final List<String> folderTypes = new ArrayList<String>();

	public CatalogTreeModule(Repository repository, IUserManagerModule userManager) {
		this.repository = repository;
		this.userManager = userManager;
	}

	public void registerDAO(String elementType, AbstractDAO<?, ?> dao) {
		daos.put(elementType, dao);
	}

	public void registerExporter(FreeQueryImporter importer, FreeQueryExporter exporter) {
		importers.add(importer);
		exporters.add(exporter);
	}

	public void registerGetRelyResource(String type, IGetRelyResource getRelyResource) {
		getRelyResources.put(type, getRelyResource);
	}

	public void registerNonChildElementType(String type) {
		nonChildElementTypes.add(type);
	}

	public void registerFolderType(String type) {
		folderTypes.add(type);
	}

	public AbstractDAO<?, ?> getDAO(String elementType) { return daos.get(elementType); }
	public List<FreeQueryImporter> getImporters() { return importers; }
	public List<FreeQueryExporter> getExporters() { return exporters; }
	public IGetRelyResource getGetRelyResource(String type) { return getRelyResources.get(type); }
	public List<String> getNonChildElementTypes() { return nonChildElementTypes; }
	public List<String> getFolderTypes() { return folderTypes; }

	public ICatalogElement getCatalogElementById(String id) {
		return node(id);
	}

	public void createResourceNode(String parentId, IEditableResource res, String type) {
		createResourceNode(parentId, res, type, getChildElements(parentId).size());
	}

	public void createResourceNode(String parentId, IEditableResource res, String type, int order) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		update("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_resdesc, c_created,"
				+ " c_lastmodified, c_status) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", res.getId(), res.getName(),
				res.getAlias(), parentId, type, order, res.getDesc(), now, now, ResourceStatus.NORMAL.name());
	}

	public void updateCatalogElement(String id, String alias, String desc) {
		update("update t_restree set c_resalias = ?, c_resdesc = ?, c_lastmodified = ? where c_resid = ?", alias, desc,
				new Timestamp(System.currentTimeMillis()), id);
	}

	public List<Node> getChildElements(String parentId) {
		return parentId == null ? query(COLUMNS + "where c_pid is null order by c_order")
				: query(COLUMNS + "where c_pid = ? order by c_order", parentId);
	}

	/** Deletes the node, and its object through the DAO registered for the node's type. */
	@SuppressWarnings("unchecked")
	public void deleteElement(String id) {
		Node node = node(id);
		if (node == null) {
			return;
		}
		AbstractDAO<?, String> dao = (AbstractDAO<?, String>) daos.get(node.type);
		if (dao != null) {
			dao.deleteById(id);
		}
		update("delete from t_restree where c_resid = ?", id);
	}

	/**
	 * True for members of ADMINS; otherwise the node's permission XML must grant the purview to one of the
	 * user's roles (see grants), or inherit: a node without permissions, or one
	 * marked inherited="true", defers to its parent; a root without permissions is open. No user, no access.
	 */
	public boolean isCatalogElementAccessible(String id, String purviewName) {
		IUser user = userManager.getCurrentUser();
		if (user == null) {
			return false;
		}
		Set<String> roles = roles(user.getId());
		if (roles.contains("ADMINS")) {
			return true;
		}
		Node node = node(id);
		while (node != null) {
			if (StringUtil.isNullOrEmpty(node.perm)) {
				if (node.parentId == null) {
					return true;
				}
			} else {
				Element perms = XmlUtility.parse(node.perm).getDocumentElement();
				if (grants(perms, roles, purviewName)) {
					return true;
				}
				if (!"true".equals(perms.getAttribute("inherited")) || node.parentId == null) {
					return false;
				}
			}
			node = node(node.parentId);
		}
		return false;
	}

	public void assertAccessible(String id, PurviewType purview) {
		if (!isCatalogElementAccessible(id, purview.getName())) {
			throw new BOFException(ErrorCode.NO_PERMISSION).setDetail(id);
		}
	}

	/** Aliases (or names) from the root down to the node, joined by "/"; null for an unknown id. */
	public String getCatalogElementFullPath(String id) {
		String path = null;
		for (Node node = node(id); node != null; node = node.parentId == null ? null : node(node.parentId)) {
			String label = StringUtil.isNullOrEmpty(node.alias) ? node.name : node.alias;
			path = path == null ? label : label + "/" + path;
		}
		return path;
	}

	public void updateCatalogElementImage(String id, String image) {
		update("update t_restree set c_image = ? where c_resid = ?", image, id);
	}

	public void updateResourceTreeNodeStatus(String id, ResourceStatus status) {
		update("update t_restree set c_status = ? where c_resid = ?", status.name(), id);
	}

	/**
	 * A role named on Permissions or on a Permission may reference the node; WRITE needs a Permission
	 * perm="WRITE" for one of the roles (its own role, or that of Permissions).
	 */
	private static boolean grants(Element perms, Set<String> roles, String purview) {
		boolean write = PurviewType.WRITE.getName().equals(purview);
		if (!write && roles.contains(perms.getAttribute("role"))) {
			return true;
		}
		NodeList list = perms.getElementsByTagName("Permission");
		for (int i = 0; i < list.getLength(); i++) {
			Element permission = (Element) list.item(i);
			String role = permission.hasAttribute("role") ? permission.getAttribute("role") : perms.getAttribute("role");
			if (roles.contains(role) && (!write || "WRITE".equals(permission.getAttribute("perm")))) {
				return true;
			}
		}
		return false;
	}

	private Set<String> roles(String userId) {
		Set<String> roles = new HashSet<String>();
		try (Connection conn = repository.getConnection();
				PreparedStatement ps = conn.prepareStatement("select c_roleid from t_user_role where c_userid = ?")) {
			ps.setString(1, userId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				roles.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return roles;
	}

	private Node node(String id) {
		List<Node> nodes = query(COLUMNS + "where c_resid = ?", id);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	private List<Node> query(String sql, Object... params) {
		List<Node> nodes = new ArrayList<Node>();
		try (Connection conn = repository.getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Node node = new Node();
				node.id = rs.getString(1);
				node.name = rs.getString(2);
				node.alias = rs.getString(3);
				node.type = rs.getString(4);
				node.parentId = rs.getString(5);
				node.perm = rs.getString(6);
				node.desc = rs.getString(7);
				nodes.add(node);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return nodes;
	}

	private void update(String sql, Object... params) {
		try (Connection conn = repository.getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
