/*
 * Declares issue lookups by id, by id with two names, and by publication, plus a status update,
 * each taking a continuation and returning Object.
 */
package app.dao;

import sa.Continuation;

public interface IssueDao extends BaseDao {
    Object getIssueByIdAndPage(String id, String name, String issueName, Continuation continuation);

    Object getIssueById(String id, Continuation continuation);

    Object findIssue(String id, Continuation continuation);

    Object updateIssueStatus(String issueId, String status, Continuation continuation);

    Object getIssuesByPublication(String publicationId, Continuation continuation);
}
