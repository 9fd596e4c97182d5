/*
 * Writes the methods of structured types: one DMRS_STRUCT_TYPE_METHODS row per method, then
 * DMRS_STRUCT_TYPE_METHOD_PARS rows for its return value and its parameters, and finally the
 * method body through RSSTMethodBody. Unlike the other exporters here, each row is sent at once
 * with executeUpdate instead of being batched, so a method's parameter rows always follow its own
 * row. One parameter statement serves both the return-value row and the parameter rows, and all 16
 * of its positions are set before each execution. OVIDs come from the shared overriddenOvids map.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

public class RSStructuredTypesMethods extends RSGeneral {

    public static void export(Design design, Map overriddenOvids, Connection connection,
            DataTypesDesign dataTypesDesign, String modelOVID) throws Exception {
        List subBatch = new ArrayList(1000);
        int counter = 0;

        String designOVID = (String) overriddenOvids.get(design.getObjectID());

        PreparedStatement st = connection
                .prepareStatement("INSERT INTO DMRS_STRUCT_TYPE_METHODS (Method_ID, Method_OVID, Method_Name, "
                        + "Structured_Type_ID, Structured_Type_OVID, Structured_Type_Name, Constructor, "
                        + "Overridden_Method_ID, Overridden_Method_OVID, Overridden_Method_Name, Design_OVID, Overriding) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        PreparedStatement st1 = connection
                .prepareStatement("INSERT INTO DMRS_STRUCT_TYPE_METHOD_PARS (Parameter_ID, Parameter_OVID, Parameter_Name, "
                        + "Method_ID, Method_OVID, Method_Name, Return_Value, Reference, Seq, T_Size, T_Precision, T_Scale, "
                        + "Type_ID, Type_OVID, Type_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // The methods of all structured types in the design come from one set, and each method
        // names its owning type through getStructuredType.
        Iterator iterator = dataTypesDesign.getMethodSet().iterator();
        while (iterator.hasNext()) {
            Method method = (Method) iterator.next();
            StructuredType sType = method.getStructuredType();

            st.setString(1, method.getObjectID());
            // The method's OVID comes from getOrCreateOVID here and again for column 5 of each
            // parameter row, while the owning structured type's OVID is read straight from the
            // map.
            st.setString(2, getOrCreateOVID(overriddenOvids, method.getObjectID()));
            st.setString(3, method.getName());

            st.setString(4, sType.getObjectID());
            st.setString(5, (String) overriddenOvids.get(method.getStructuredType().getObjectID()));
            st.setString(6, sType.getName());

            st.setString(7, method.isConstructor() ? "Y" : "N");

            // The overridden-method columns are null unless the method overrides one; the
            // overriding flag in column 12 is taken separately from isOverriding.
            if (method.getOverridedMethod() != null) {
                st.setString(8, method.getOverridedMethod().getObjectID());
                st.setString(9, getOrCreateOVID(overriddenOvids, method.getOverridedMethod().getObjectID()));
                st.setString(10, method.getOverridedMethod().getName());
            } else {
                st.setString(8, null);
                st.setString(9, null);
                st.setString(10, null);
            }

            st.setString(11, designOVID);
            st.setString(12, method.isOverriding() ? "Y" : "N");
            st.executeUpdate();

            // Return value
            MethodParam returnV = method.getReturnValue();

            if (returnV != null) {
                String retOVID = returnV.getObjectID();

                String retSize = "";
                int retPrecision = 0;
                int retScale = 0;
                String retName = "";

                // When the return type is a distinct type, its size, precision and scale describe
                // the return value; otherwise the return value's own settings are used.
                DesignObject returnType = returnV.getType();
                if (returnType instanceof DistinctType) {
                    DistinctType dt = (DistinctType) returnType;
                    retSize = dt.getSize();
                    retPrecision = dt.getPrecision();
                    retScale = dt.getScale();
                } else {
                    retSize = returnV.getSize();
                    retPrecision = returnV.getPrecision();
                    retScale = returnV.getScale();
                }

                retName = returnV.getName();

                // A return value without a usable ID (null, empty, or the text null in any case)
                // gets one built from the method ID: method ID M1 gives RTN-M1, which then also
                // keys its OVID in the map.
                if (retOVID == null || retOVID.equals("") || retOVID.equalsIgnoreCase("null"))
                    retOVID = "RTN-" + method.getObjectID();

                // An unnamed return value is stored with the name Return Value.
                if (retName == null || retName.equals(""))
                    retName = "Return Value";

                st1.setString(1, retOVID);
                st1.setString(2, getOrCreateOVID(overriddenOvids, retOVID));
                st1.setString(3, retName);

                st1.setString(4, method.getObjectID());
                st1.setString(5, getOrCreateOVID(overriddenOvids, method.getObjectID()));
                st1.setString(6, method.getName());

                // The return value is marked Y in Return_Value and given Seq 0, below the
                // parameters, which are numbered from 1.
                st1.setString(7, "Y");
                st1.setString(8, returnV.isReference() ? "Y" : "N");
                st1.setInt(9, 0);

                st1.setString(10, retSize);
                st1.setInt(11, retPrecision);
                st1.setInt(12, retScale);

                if (returnV.getType() != null) {
                    st1.setString(13, returnV.getType().getObjectID());
                    st1.setString(14, getOrCreateOVID(overriddenOvids, returnV.getType().getObjectID()));
                    st1.setString(15, returnV.getType().getName());
                } else {
                    st1.setString(13, null);
                    st1.setString(14, null);
                    st1.setString(15, null);
                }
                st1.setString(16, designOVID);

                st1.executeUpdate();
            }
            // End Return value

            int paramPosition = 1;
            // Parameters are numbered in the order getParameters returns them: the first gets Seq
            // 1, the second 2, and so on, and the count restarts for each method.
            Iterator iterParam = method.getParameters().iterator();
            while (iterParam.hasNext()) {
                MethodParam methodParam = (MethodParam) iterParam.next();

                st1.setString(1, methodParam.getObjectID());
                st1.setString(2, getOrCreateOVID(overriddenOvids, methodParam.getObjectID()));
                st1.setString(3, methodParam.getName());

                st1.setString(4, method.getObjectID());
                st1.setString(5, getOrCreateOVID(overriddenOvids, method.getObjectID()));
                st1.setString(6, method.getName());

                // Parameter rows use N for Return_Value and take the parameter's own size,
                // precision and scale, even when its type is a distinct type.
                st1.setString(7, "N");
                st1.setString(8, methodParam.isReference() ? "Y" : "N");
                st1.setInt(9, paramPosition++);

                st1.setString(10, methodParam.getSize());
                st1.setInt(11, methodParam.getPrecision());
                st1.setInt(12, methodParam.getScale());

                if (methodParam.getType() != null) {
                    st1.setString(13, methodParam.getType().getObjectID());
                    st1.setString(14,
                            getOrCreateOVID(overriddenOvids, methodParam.getType().getObjectID()));
                    st1.setString(15, methodParam.getType().getName());
                } else {
                    st1.setString(13, null);
                    st1.setString(14, null);
                    st1.setString(15, null);
                }
                st1.setString(16, designOVID);

                st1.executeUpdate();
            }

            // The body is exported after the method and all of its parameter rows have been
            // inserted.
            RSSTMethodBody.export(overriddenOvids, connection, method);
        }

        // Both statements stay open for the whole loop and are closed only after every method has
        // been processed.
        st1.close();
        st1 = null;

        st.close();
        st = null;

    }
}
