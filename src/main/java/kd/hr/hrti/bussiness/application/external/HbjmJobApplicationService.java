/*
 * Reads job-structure relations and current job data from hbjm tables: scheme-to-sequence links,
 * scheme-sequence-family links and scheme-family-class links. It also reads current job class, job
 * and position records. The get methods load every row whose key falls in the given id lists. The
 * IsExists methods load only ids with equality filters on each key and report whether any row came
 * back. All filters passed in one array must hold together, so each extra filter narrows the
 * result.
 */
package kd.hr.hrti.bussiness.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HbjmJobApplicationService {

    public DynamicObject[] getScmAndSeqRelation(List<Long> scmIds) {
        // Returns one row per scheme-sequence link whose scheme is in scmIds, with the jobscm and
        // jobseq fields loaded.
        return BusinessDataServiceHelper.load("hbjm_jobseqscm", "jobscm,jobseq", new QFilter[]{new QFilter("jobscm", "in", scmIds)});
    }

    public boolean scmAndSeqIsExists(Long scmId, Long seqId) {
        // Both filters must match, so the result is true only when this exact scheme and sequence
        // pair is linked.
        DynamicObject[] ids = BusinessDataServiceHelper.load("hbjm_jobseqscm", "id", new QFilter[]{new QFilter("jobscm", "=", scmId), new QFilter("jobseq", "=", seqId)});
        if (ids.length == 0) {
            return false;
        }
        return true;
    }


    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds) {
        // Loads scheme, sequence and family triples for the given schemes from the family link
        // table.
        return BusinessDataServiceHelper.load("hbjm_jobfamilyscm", "jobscm,jobseq,jobfamily", new QFilter[]{new QFilter("jobscm", "in", scmIds)});
    }

    public boolean scmAndFamilyIsExists(Long jobScmId, Long jobSeqId, Long jobFamilyId) {
        // True only when one link row matches all three ids together; a correct scheme and family
        // paired with another sequence gives false.
        DynamicObject[] ids = BusinessDataServiceHelper.load("hbjm_jobfamilyscm",
                "id", new QFilter[]{new QFilter("jobscm", "=", jobScmId),
                        new QFilter("jobseq", "=", jobSeqId),
                        new QFilter("jobfamily", "=", jobFamilyId)});
        if (ids.length == 0) {
            return false;
        }
        return true;
    }


    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds, List<Long> familyIds) {
        // The two "in" filters must both hold; schemes [10] with families [5,6] return only scheme
        // 10's rows whose family is 5 or 6.
        return BusinessDataServiceHelper.load("hbjm_jobfamilyscm", "jobscm,jobseq,jobfamily", new QFilter[]{new QFilter("jobscm", "in", scmIds), new QFilter("jobfamily", "in", familyIds)});
    }

    public DynamicObject[] getFamilyBySeq(List<Long> seqIds) {
        // Matches on sequence alone, so rows from every scheme that uses those sequences are
        // returned.
        return BusinessDataServiceHelper.load("hbjm_jobfamilyscm", "jobscm,jobseq,jobfamily", new QFilter[]{new QFilter("jobseq", "in", seqIds)});
    }

    public DynamicObject[] getFamilyAndClassRelation(List<Long> scmIds) {
        QFilter scmIdsFilter = new QFilter("jobscm", "in", scmIds);
        // Returns scheme, family and class triples for the given schemes from the class link
        // table.
        return BusinessDataServiceHelper.load("hbjm_jobclassscm", "jobscm,jobfamily,jobclass", new QFilter[]{scmIdsFilter});
    }

    public boolean scmAndClassIsExists(Long jobScmId, Long jobFamilyId, Long jobClassId) {
        // Same exact-match check as the family version, applied to the scheme, family and class
        // link rows.
        DynamicObject[] ids = BusinessDataServiceHelper.load("hbjm_jobclassscm",
                "id", new QFilter[]{new QFilter("jobscm", "=", jobScmId),
                        new QFilter("jobfamily", "=", jobFamilyId),
                        new QFilter("jobclass", "=", jobClassId)});
        if (ids.length == 0) {
            return false;
        }
        return true;
    }



    public DynamicObject[] getFamilyAndClassRelation(List<Long> scmIds, List<Long> jobClassIds) {
        QFilter scmIdsFilter = new QFilter("jobscm", "in", scmIds);
        QFilter jobClassIdsFilter = new QFilter("jobclass", "in", jobClassIds);
        // Rows must have their scheme in scmIds and their class in jobClassIds.
        return BusinessDataServiceHelper.load("hbjm_jobclassscm", "jobscm,jobfamily,jobclass", new QFilter[]{scmIdsFilter, jobClassIdsFilter});
    }

    public DynamicObject[] getClassByFamily(List<Long> familyIds) {
        QFilter familyIdsFilter = new QFilter("jobfamily", "in", familyIds);
        // Matches on family alone, across all schemes.
        return BusinessDataServiceHelper.load("hbjm_jobclassscm", "jobscm,jobfamily,jobclass", new QFilter[]{familyIdsFilter});
    }

    public DynamicObject[] getClassHrData(List<Long> classIds) {
        // Only rows that are the current version, have status "C", are enabled, and whose id is in
        // classIds are returned.
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter enableFilter = new QFilter("enable", "=", '1');
        QFilter classIdFilter = new QFilter("id", "in", classIds);
        return BusinessDataServiceHelper.load("hbjm_jobclasshr", "id,name,number,parent", new QFilter[]{hisVersionFilter, statusFilter, enableFilter, classIdFilter});
    }

    public DynamicObject[] getJobHrData(List<Long> jobIds) {
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter enableFilter = new QFilter("enable", "=", '1');
        QFilter jobIdFilter = new QFilter("id", "in", jobIds);
        HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");
        // Reads through HRBaseServiceHelper.queryOriginalArray rather than
        // BusinessDataServiceHelper.load. The same four conditions as for job classes apply, and
        // each job row carries its class, family, sequence, scheme and creating org.
        return jobHelper.queryOriginalArray("id,name,number,jobclass,jobfamily,jobseq,jobscm,createorg",
                new QFilter[]{hisVersionFilter, statusFilter, enableFilter, jobIdFilter});
    }

    public boolean postIsExists(Long postId) {
        // Only id and current version are checked here, with no status or enable condition, so a
        // disabled current position still counts as existing.
        QFilter[] postIdFilter = new QFilter[]{new QFilter("id", "=", postId), new QFilter("iscurrentversion", "=", "1")};
        DynamicObject[] positionHrs = BusinessDataServiceHelper.load("hbpm_positionhr", "id", postIdFilter);
        if (positionHrs.length == 0) {
            return false;
        }
        return true;
    }


}
