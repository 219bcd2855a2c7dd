package stubs.server.endpoints;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.model.Feedback;
import stubs.server.model.User;

/** The logged-in user's profile and picture, and suggestions. */
public class ProfileEndpoints
{
	public static void register(Router r)
	{
		r.add("user/Edit", ProfileEndpoints::edit);
		r.add("user/UploadPerfect", ProfileEndpoints::uploadPerfect);
		r.add("Feedback/Create", ProfileEndpoints::feedback);
	}

	/** Logged in; JSON {RealName, Sex, Birthday} (UserDtoNoPerfect). Data: UserDto. */
	static Reply edit(Request req)
	{
		User u = req.requireUser();
		User edited = req.json(User.class);
		if (edited.RealName == null || edited.RealName.trim().isEmpty())
		{
			return Reply.fail("名字不能为空");
		}
		if (edited.Sex != 0 && edited.Sex != 10 && edited.Sex != 20)
		{
			return Reply.fail("性别不正确");
		}
		u.RealName = edited.RealName.trim();
		u.Sex = edited.Sex;
		u.Birthday = edited.Birthday;
		return Reply.ok(u.dto(), "修改成功");
	}

	/**
	 * Logged in; multipart part "file": the picture, served at /files/upload/... from then on and
	 * kept as the user's Perfect. Data: the path.
	 */
	static Reply uploadPerfect(Request req)
	{
		User u = req.requireUser();
		byte[] picture = req.filePart("file");
		if (picture == null || picture.length == 0)
		{
			return Reply.fail("没有上传图片");
		}
		String path = "upload/user-" + u.Id + "-" + req.store().newId() + ".png";
		req.store().uploads.put(path, picture);
		u.Perfect = "/files/" + path;
		return Reply.ok(u.Perfect, "上传成功");
	}

	/** JSON {UserId, Context} (FeedbackDto); the session's user when there is one. Data: the id. */
	static Reply feedback(Request req)
	{
		Feedback f = req.json(Feedback.class);
		if (f.Context == null || f.Context.trim().isEmpty())
		{
			return Reply.fail("建议内容不能为空");
		}
		User u = req.user();
		f.Id = req.store().newId();
		f.UserId = u != null ? u.Id : f.UserId;
		f.Time = System.currentTimeMillis();
		req.store().feedbacks.add(f);
		return Reply.ok(f.Id, "感谢您的宝贵建议");
	}
}
