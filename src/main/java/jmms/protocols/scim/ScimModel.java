/*
 * Describes how one entity is exposed as a SCIM resource: the resource type taken from the entity
 * name, the fields that act as created and last-modified times, schema URIs and path mappings. The
 * constructor finds those time fields by meaning or name. resolveMapping finds a mapping by its
 * exact path or by comparing parsed paths, and meta builds the SCIM meta object from a record.
 */
package jmms.protocols.scim;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import jmms.core.model.MetaEntity;
import jmms.core.model.MetaField;

/**
 * SCIM模型。
 */
public class ScimModel {

    /**
     * Each word is compared case-insensitively with a field's meaning and its name.
     */
    static final String[] CREATED  = new String[]{"created", "createdAt"};
    static final String[] UPDATED  = new String[]{"updated", "updatedAt","lastModified"};

    protected final int                     majorVersion;
    protected final MetaEntity              entity;
    protected final String                  resourceType;
    protected final String                  created;
    protected final String                  lastModified;
    protected final Set<String>             schemas              = new LinkedHashSet<>();
    protected final ScimMappings            mappings             = new ScimMappings();
    protected final Set<String>             listResponseSchemas  = new LinkedHashSet<>();

    public ScimModel(int majorVersion, MetaEntity entity) {
        this.majorVersion = majorVersion;
        this.entity       = entity;
        this.resourceType = entity.getName();

        String created = null;
        String lastModified = null;
        // When several fields match, the last one in field order wins; a field matching CREATED is
        // never also taken as the update field.
        for(MetaField f : entity.getFields().values()) {
            if(isMeaning(f, CREATED)) {
                created = f.getName();
            }else if(isMeaning(f, UPDATED)) {
                lastModified = f.getName();
            }
        }
        this.created     = created;
        this.lastModified = lastModified;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public MetaEntity getEntity() {
        return entity;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getCreated() {
        return created;
    }

    public String getLastModified() {
        return lastModified;
    }

    public Set<String> getSchemas() {
        return schemas;
    }

    public void addSchema(String schema) {
        this.schemas.add(schema);
    }

    public Set<String> getListResponseSchemas() {
        return listResponseSchemas;
    }

    public void addListResponseSchema(String schema) {
        this.listResponseSchemas.add(schema);
    }

    /**
     * Tries the exact path key first; for a path holding '[' it then parses the path and compares
     * it step by step with each mapping of the same length, so emails[ type eq "work" ].value
     * still finds a mapping declared as emails[type eq "work"].value. Returns null when nothing
     * matches.
     */
    public ScimMapping resolveMapping(String path) {
        ScimMapping mapping = mappings.get(path);

        if(null != mapping) {
            return mapping;
        }

        // A '[' at position 0 is skipped here, as the parser rejects a path that begins with a
        // bracket.
        if(path.indexOf('[') > 0) {
            ScimMapping.Property[] props = ScimMapping.parse(path);
            for(ScimMapping m : mappings.values()) {
                if(m.getProperties().length != props.length) {
                    continue;
                }
                boolean matches = true;
                for(int i=0;i<props.length;i++) {
                    if(!props[i].matches(m.getProperties()[i])) {
                        matches = false;
                        break;
                    }
                }
                if(matches) {
                    return m;
                }
            }
        }

        return null;
    }

    public void addMapping(ScimMapping mapping) {
        // Keyed by path, not by field name, so a later mapping with the same path replaces the
        // earlier one.
        mappings.put(mapping.getPath(), mapping);
    }

    public Map<String, ScimMapping> getMappings() {
        return mappings;
    }

    public void mappingIn(Map<String, Object> o) {
        mappings.mappingIn(o);
    }

    public void mappingOut(Map<String, Object> o) {
        mappings.mappingOut(o);
    }

    /**
     * created and lastModified are added only when a matching field was found, with the record's
     * value copied even if it is null; any existing meta entry is replaced.
     */
    public void meta(Map<String, Object> o) {
        Map meta = new LinkedHashMap<>();
        meta.put(ScimConsts.RESOURCE_TYPE, resourceType);

        if(null != created) {
            meta.put(ScimConsts.CREATED, o.get(created));
        }

        if(null != lastModified) {
            meta.put(ScimConsts.LAST_MODIFIED, o.get(lastModified));
        }

        o.put(ScimConsts.META, meta);
    }

    private static boolean isMeaning(MetaField f, String[] words) {
        for(String word : words) {
            if(word.equalsIgnoreCase(f.getMeaning()) || word.equalsIgnoreCase(f.getName())) {
                return true;
            }
        }
        return false;
    }
}
